/*
 * Shows a swipe-refreshable list of films fetched as a JSON array and opens Film_Single_View with
 * the tapped film's id. onCreate wires the views, asks list_url for the request URL once, then
 * calls load_list, which POSTs to it and appends parsed rows to data; the same list object backs
 * FilmAdapter, so the adapter sees every row added. Subclasses change only list_url, which runs
 * after the title view is found, so an override may set the title.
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Films of one industry and sub category (film_list.php); a tap opens the film.
 * Flimography_Subcategory reuses it with its own title and query.
 */
public class Film_List extends AppCompatActivity {
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView mRecyclerView;
    /**
     * Shared with FilmAdapter by reference; load_list appends to it, a refresh clears it, and taps
     * index into it by adapter position.
     */
    public List<Film_Data> data;
    FilmAdapter mRecyclerAdapter;
    ProgressBar progressBar1;
    TextView record, categories;
    RelativeLayout main;
    /**
     * Built once in onCreate and reused by every refresh, so the query never changes for the life
     * of the screen.
     */
    String film_list_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vendor_list);

        // setStatusBarColor only takes effect with the system-bar-backgrounds flag set and the
        // translucent flag cleared, and both need API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.color_black));
        }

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
        // Hidden until the first reply or error arrives, so the empty layout doesn't show before
        // data loads.
        main.setVisibility(View.INVISIBLE);
        categories = (TextView) findViewById(R.id.category);

        // Expects intent extras to be present; list_url reads them directly.
        film_list_url = list_url(getIntent().getExtras());

        data = new ArrayList<Film_Data>();
        mRecyclerView = (RecyclerView) findViewById(R.id.recycleview);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerAdapter = new FilmAdapter(this, data);
        mRecyclerView.setAdapter(mRecyclerAdapter);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // load_list appends, so clearing first keeps a refresh from duplicating rows.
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
                        Intent in = new Intent(view.getContext(), Film_Single_View.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putString("id", data.get(position).id);
                        in.putExtras(mBundle);
                        startActivity(in);
                    }
                })
        );
    }

    /**
     * Sets the title and returns the request URL for the extras Profile sends.
     */
    String list_url(Bundle extras) {
        // For profile "Lead Actor", industry "Tamil" and types "A&B" the URL ends
        // film_list.php?profile=Lead+Actor&industry=Tamil&types=A%26B.
        String profile = extras.getString("profile");
        categories.setText(profile);
        return session.data_link() + "film_list.php?profile=" + encode(profile)
                + "&industry=" + encode(extras.getString("industry"))
                + "&types=" + encode(extras.getString("types"));
    }

    /**
     * Form-encodes a query value as UTF-8; a null value or an encoding failure gives an empty
     * string, so a missing extra becomes an empty parameter rather than the text null.
     */
    static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    public void load_list() {
        // All parameters travel in the URL query; the POST carries no form fields.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, film_list_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Each element must have id, name, rating and image; a missing key
                            // throws, and rows added before that element stay in data.
                            JSONArray jsonArray = new JSONArray(response);
                            for (int count = 0; count < jsonArray.length(); count++) {
                                JSONObject jo = jsonArray.getJSONObject(count);
                                data.add(new Film_Data(jo.getString("id"), jo.getString("name"),
                                        jo.getString("rating"), jo.getString("image")));
                            }
                            record.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
                            // Setting the adapter again makes the list rebind every row, showing
                            // what was just appended.
                            mRecyclerView.setAdapter(mRecyclerAdapter);
                        } catch (JSONException e) {
                            record.setVisibility(View.VISIBLE);
                            e.printStackTrace();
                        }
                        // Runs after both the parsed and the failed case, so the content, spinner
                        // and pull indicator settle either way.
                        main.setVisibility(View.VISIBLE);
                        progressBar1.setVisibility(View.INVISIBLE);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any network or server error shows the no-record message and ends every
                        // loading indicator.
                        record.setVisibility(View.VISIBLE);
                        main.setVisibility(View.VISIBLE);
                        progressBar1.setVisibility(View.INVISIBLE);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
        // Queued on the app's shared Volley queue; the listeners run when it replies.
        MySingelton.getmInstance(this).addToRequest(stringRequest);
    }
}
