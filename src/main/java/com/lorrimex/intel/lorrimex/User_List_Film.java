/*
 * Lists the members returned by user_list_film.php for the film id and role type passed in, with
 * pull-to-refresh. onCreate builds the URL from both encoded extras, binds an empty User_Data list
 * to UserAdapter and calls load_list. load_list appends parsed rows to that same list, then sets
 * the content, empty-record text, spinner and refresh indicator. A tapped row opens
 * User_Single_View with that member's id.
 */
package com.lorrimex.intel.lorrimex;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The members credited on one film in one role (user_list_film.php); a tap opens the member.
 */
public class User_List_Film extends AppCompatActivity {
    SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView mRecyclerView;
    public List<User_Data> data;
    private UserAdapter mRecyclerAdapter;
    ProgressBar progressBar1;
    TextView record;
    RelativeLayout main;
    /**
     * Built once in onCreate; every load_list call, refreshes included, reuses it.
     */
    String user_list_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vendor_list);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.color_black));
        }

        // Both extras must be present in the starting intent; type is also shown as the screen
        // title.
        String id = getIntent().getExtras().getString("id");
        String type = getIntent().getExtras().getString("type");
        user_list_url = session.data_link() + "user_list_film.php?id=" + Film_List.encode(id)
                + "&type=" + Film_List.encode(type);

        ImageButton back = (ImageButton) findViewById(R.id.ic_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_search).setVisibility(View.GONE);

        record = (TextView) findViewById(R.id.record);
        progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
        main = (RelativeLayout) findViewById(R.id.main);
        // Content stays invisible until load_list's first reply or error makes it visible.
        main.setVisibility(View.INVISIBLE);
        TextView categories = (TextView) findViewById(R.id.category);
        categories.setText(type);

        data = new ArrayList<User_Data>();
        mRecyclerView = (RecyclerView) findViewById(R.id.recycleview);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerAdapter = new UserAdapter(this, data);
        mRecyclerView.setAdapter(mRecyclerAdapter);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing first matters because load_list only appends; without it a refresh
                // would list every member twice.
                data.clear();
                progressBar1.setVisibility(View.VISIBLE);
                load_list();
            }
        });
        load_list();

        mRecyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Intent in = new Intent(User_List_Film.this, User_Single_View.class);
                        Bundle mBundle = new Bundle();
                        // Only the member's id is passed; User_Single_View gets nothing else from
                        // this list.
                        mBundle.putString("id", data.get(position).id);
                        in.putExtras(mBundle);
                        startActivity(in);
                    }
                })
        );
    }

    /**
     * Sends a POST whose only parameters are in the URL. It expects a JSON array of objects
     * carrying id, name, image, no_of_movie and profile_strength strings, read in the User_Data
     * constructor's order.
     */
    public void load_list() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, user_list_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray ja = new JSONArray(response);
                            for (int count = 0; count < ja.length(); count++) {
                                JSONObject jo = ja.getJSONObject(count);
                                data.add(new User_Data(jo.getString("id"), jo.getString("name"), jo.getString("image"),
                                        jo.getString("no_of_movie"), jo.getString("profile_strength")));
                            }
                            // An empty array shows the record text; setting the same adapter again
                            // makes the RecyclerView rebind with the new rows.
                            record.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
                            mRecyclerView.setAdapter(mRecyclerAdapter);
                        } catch (JSONException e) {
                            record.setVisibility(View.VISIBLE);
                            e.printStackTrace();
                        }
                        // Runs after both a parsed and a failed parse, ending either the first
                        // load or a pull-to-refresh.
                        main.setVisibility(View.VISIBLE);
                        progressBar1.setVisibility(View.INVISIBLE);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or server error the list is left empty, because it was new
                        // or just cleared, and the record text explains the blank screen.
                        record.setVisibility(View.VISIBLE);
                        main.setVisibility(View.VISIBLE);
                        progressBar1.setVisibility(View.INVISIBLE);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
        // Volley delivers both listeners on the main thread, so they can touch the views directly.
        MySingelton.getmInstance(this).addToRequest(stringRequest);
    }
}
