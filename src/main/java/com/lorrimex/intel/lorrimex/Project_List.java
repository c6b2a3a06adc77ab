/*
 * Loads a server list of projects for the "type" passed in the intent, shows it in a RecyclerView,
 * and refills it on swipe-to-refresh. onCreate wires the views and an adapter over the list in
 * data, then calls load_list. The Volley reply from load_list empties and refills that same list,
 * and toggles the "no record" text and both spinners. Taps open a nested bid list when type is
 * "my_project", do nothing when it is "my_project_bid", and open Project_Single_View for any other
 * type.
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
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Project_List extends AppCompatActivity {

    /**
     * The adapter is constructed with this list, and load_list changes it in place rather than
     * replacing it, so the reference must stay the same after onCreate.
     */
    public List<Project_Data> data;
    private RecyclerView mRecyclerView;
    private ProjectAdapter mRecyclerAdapter;
    int page=1;
    String id="0";
    String project_list_url = session.data_link()+"project_list.php";
    TextView record;
    ProgressBar progressBar1;
    SwipeRefreshLayout swipeRefreshLayout;
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;
    String type;
    RelativeLayout main;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vendor_list);

        Bundle extras = getIntent().getExtras();
        // "type" is required: extras.getString would throw on a missing bundle here, and
        // load_list() and the click handler both dereference type.
        type=extras.getString("type");
        // "id" is optional and only means something for "my_project_bid". A missing "id" gives
        // null, and load_list() then sends no project_id.
        try {
            Bundle ex = getIntent().getExtras();
            id = ex.getString("id");
        } catch (Exception e) {
            id="0";
        }
        record=(TextView)findViewById(R.id.record);

        // setStatusBarColor exists only from API 21. It takes effect only with
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and FLAG_TRANSLUCENT_STATUS cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.color_black));
        }
        ImageButton back=(ImageButton)findViewById(R.id.ic_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageButton btn_search=(ImageButton)findViewById(R.id.btn_search);
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search always opens on "projects", whatever type this list was started with.
                Intent in = new Intent(Project_List.this, search_main.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("type", "projects");
                in.putExtras(mBundle);
                startActivity(in);
            }
        });

        TextView category=(TextView)findViewById(R.id.category);
        category.setText("Project");

        progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);



        data = Collections.emptyList();
        // Replaces the immutable empty list from the line above with a mutable one, since clear
        // and add on Collections.emptyList() would throw.
        data = new ArrayList<>();

        mRecyclerView = (RecyclerView) findViewById(R.id.recycleview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerAdapter = new ProjectAdapter(Project_List.this, data);
        mRecyclerView.setAdapter(mRecyclerAdapter);



        // This runs before swipeRefreshLayout is assigned below, which works because Volley
        // delivers replies on the main thread, and that thread is busy in onCreate until the field
        // is set.
        load_list();

        swipeRefreshLayout=(SwipeRefreshLayout)findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The notify tells the adapter its list changed, so the old rows leave the screen
                // while the new request runs.
                data.clear();
                mRecyclerAdapter.notifyDataSetChanged();
                progressBar1.setVisibility(View.VISIBLE);
                page=1;
                load_list();
            }
        });
        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                String ids=data.get(position).id;
                // Example: in the "my_project" list, tapping a row with id "42" starts another
                // Project_List with type "my_project_bid" and id "42", and its load_list then
                // sends project_id=42. Taps in that nested list match neither branch and start
                // nothing.
                if(type.equals("my_project"))
                {
                    Intent in = new Intent(Project_List.this, Project_List.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putString("type", "my_project_bid");
                    mBundle.putString("id", ids);
                    in.putExtras(mBundle);
                    startActivity(in);
                }
                else
                {
                    if(!type.equals("my_project_bid")) {
                        Intent in = new Intent(Project_List.this, Project_Single_View.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putString("id", ids);
                        in.putExtras(mBundle);
                        startActivity(in);
                    }
                }
            }
        }));
    }

    public void load_list()
    {
        // The query is built from the base url on every call so refreshes don't repeat it
        String url = project_list_url;
        try {
            // Each value is URL-encoded so that spaces and symbols survive the query string, e.g.
            // "a b&c" becomes "a+b%26c". Each value has its own try, so one failure does not drop
            // the parameters after it.
            url = url + "?type=" + URLEncoder.encode(type, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            url = url + "&user_id=" + URLEncoder.encode(session.session_value("user_id",this), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            url = url + "&user_type=" + URLEncoder.encode(session.session_value("user_type",this), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            // This catch takes any Exception, not only the encoding one, which is what lets a null
            // id pass without ending load_list.
            url=url + "&project_id=" + URLEncoder.encode(id, "utf-8");
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        // This request is sent as POST, but every parameter is in the query string. With no
        // getParams override, the body carries no form fields.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {

                    // The reply must be a top-level JSON array of objects; anything else throws
                    // JSONException and lands in the catch below.
                    JSONArray jsonArray = new JSONArray(response);
                    int count = 0;
                    // Emptied first, so a reply overlapping an earlier one replaces its rows.
                    data.clear();

                    while (count < jsonArray.length()) {
                        JSONObject jsonObject = jsonArray.getJSONObject(count);
                        count++;
                        // This local id shadows the id field, so parsing leaves the project filter
                        // untouched. A missing key throws, which keeps the rows added so far in
                        // data but skips the adapter re-attach below.
                        String id = jsonObject.getString("id");
                        String name = jsonObject.getString("name");
                        String category= jsonObject.getString("category");
                        String image = jsonObject.getString("image");
                        String no_of_bid = jsonObject.getString("no_of_bid");
                        data.add(new Project_Data(id, name, category, image, no_of_bid));
                    }
                    // count is 0 only for an empty array, which shows the "no record" text; rows
                    // hide it again.
                    if(count==0)
                    {
                        record.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        record.setVisibility(View.GONE);
                    }
                    // Re-attaching the same adapter makes the RecyclerView bind every row again
                    // from the refilled list, since this path makes no notify call.
                    mRecyclerView.setAdapter(mRecyclerAdapter);
                    progressBar1.setVisibility(ProgressBar.INVISIBLE);
                } catch (JSONException e) {
                    e.printStackTrace();
                    record.setVisibility(View.VISIBLE);
                    progressBar1.setVisibility(ProgressBar.INVISIBLE);
                }
                // The refresh spinner stops after both a parse and a parse failure.
                swipeRefreshLayout.setRefreshing(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // A network error shows the "no record" text and stops both spinners.
                record.setVisibility(View.VISIBLE);
                progressBar1.setVisibility(ProgressBar.INVISIBLE);
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        // load_list returns as soon as the request is queued; the listeners above make every UI
        // change later.
        MySingelton.getmInstance(Project_List.this).addToRequest(stringRequest);
    }

}
