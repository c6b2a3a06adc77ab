/*
 * Lists events that match a category, a profile and a country, state and city passed in by the
 * launching intent. onCreate URL-encodes each filter into one query string and binds a
 * RecyclerView to the shared data list through UserAdapter. It then runs load_list, and wires
 * swipe-to-refresh and row taps. load_list posts the query, rebuilds data from the JSON array in
 * the reply, and switches the "no records" view, the progress bar and the refresh spinner. A
 * tapped row opens Event_Single_View with only that row's id, and that screen fetches the rest.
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

import com.android.volley.DefaultRetryPolicy;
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

public class Event_List extends AppCompatActivity {
    private RecyclerView mRecyclerView;
    private UserAdapter mRecyclerAdapter;
    public List<User_Data> data;
    RelativeLayout main;
    ProgressBar progressBar1;
    String country, state, city, industry, sub_category, profile, vendor_type, product_id, event_profile;
    int page = 1;
    /**
     * record is the "no records" view, shown for an empty reply, a parse failure or a network
     * error; categories shows event_profile as the screen's title.
     */
    TextView record, categories;
    String event_category;
    String category;
    /**
     * onCreate appends the encoded filters to this base, once per activity, in a fixed order:
     * event_category, event_profile, country, state, city. For example, category "Live Music" with
     * no profile gives "event_category=Live+Music&event_profile=&country=…", because URLEncoder
     * turns a space into "+".
     */
    String event_list_url = session.data_link() + "event_list.php?event_category=";
    SwipeRefreshLayout swipeRefreshLayout;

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

        record = (TextView) findViewById(R.id.record);
        // The launching intent must carry an extras bundle, but any single key may be absent; an
        // absent key comes back null and is sent as an empty parameter below.
        country = getIntent().getExtras().getString("country");
        state = getIntent().getExtras().getString("state");
        city = getIntent().getExtras().getString("city");
        event_category = getIntent().getExtras().getString("event_category");
        event_profile = getIntent().getExtras().getString("event_profile");

        final ImageButton back = (ImageButton) findViewById(R.id.ic_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);

        categories = (TextView) findViewById(R.id.category);
        main = (RelativeLayout) findViewById(R.id.main);
        // main stays hidden until load_list's first reply or error makes it visible, so the empty
        // layout is never shown before a load has finished.
        main.setVisibility(View.INVISIBLE);

        categories.setText(event_profile);

        // A null category becomes "" rather than the text "null". The catch keeps "" on failure,
        // though UTF-8 is always supported on the platform.
        String eve_cate = "";
        if (event_category != null) {
            try {
                eve_cate = URLEncoder.encode(event_category, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // The order of these appends is the parameter order in the URL; eve_prof is encoded
        // earlier but is only appended after the search-button setup.
        event_list_url += eve_cate;

        String eve_prof = "";
        if (event_profile != null) {
            try {
                eve_prof = URLEncoder.encode(event_profile, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // The search button ignores the filters on this screen and only tells search_main that it
        // is searching events.
        final ImageButton btn_search = (ImageButton) findViewById(R.id.btn_search);
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(Event_List.this, search_main.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("type", "events");
                in.putExtras(mBundle);
                startActivity(in);
            }
        });

        event_list_url += "&event_profile=" + eve_prof;

        String coun = "";
        if (country != null) {
            try {
                coun = URLEncoder.encode(country, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        event_list_url += "&country=" + coun;

        String sta = "";
        if (state != null) {
            try {
                sta = URLEncoder.encode(state, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        event_list_url += "&state=" + sta;

        String cit = "";
        if (city != null) {
            try {
                cit = URLEncoder.encode(city, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        event_list_url += "&city=" + cit;

        // The empty list is replaced at once by a mutable ArrayList; load_list() and the refresh
        // handler add to and clear this same list, which the adapter holds by reference.
        data = Collections.emptyList();
        data = new ArrayList<>();

        mRecyclerView = (RecyclerView) findViewById(R.id.recycleview);
        // A LinearLayoutManager gives a single vertical column, one row per element of data.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The adapter keeps a reference to data rather than a copy, so adding to data and
        // resetting the adapter in load_list() is enough to show new rows.
        mRecyclerAdapter = new UserAdapter(Event_List.this, data);
        mRecyclerView.setAdapter(mRecyclerAdapter);

        // The first load starts before the refresh listener is attached; its reply arrives later
        // on the main thread, so it cannot run before that listener is set.
        load_list();

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The list is cleared, and the adapter told, before the new request
                        // starts, so no old row can be tapped; page is reset but never otherwise
                        // read in this class.
                        data.clear();
                        mRecyclerAdapter.notifyDataSetChanged();
                        progressBar1.setVisibility(View.VISIBLE);
                        page = 1;
                        load_list();
                    }
                }
        );

        mRecyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(Event_List.this, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // position indexes data directly, so data and the adapter must keep the
                        // same order. Only the server's id is passed on.
                        String ids = data.get(position).id;
                        Intent in = new Intent(Event_List.this, Event_Single_View.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putString("id", ids);
                        in.putExtras(mBundle);
                        startActivity(in);
                    }
                })
        );
    }

    /**
     * Posts the prepared URL and appends one User_Data per array element to data.
     */
    public void load_list() {
        // This is a POST, but every parameter travels in the URL query; the request has no body.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, event_list_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Each reply replaces the rows, so a refresh that overlaps an earlier load
                        // does not list them twice.
                        data.clear();
                        try {
                            // The reply must be a JSON array. An object or plain text goes to the
                            // catch, and because data was already cleared, the list then shows
                            // empty with the "no records" view.
                            JSONArray jsonArray = new JSONArray(response);
                            int count = 0;
                            // If an element is missing any of the four keys, a JSONException stops
                            // the loop; items already added are shown and so is the "no records"
                            // view.
                            while (count < jsonArray.length()) {

                                JSONObject jsonObject = jsonArray.getJSONObject(count);
                                count++;
                                // getString also returns numbers as text, so a numeric id such as
                                // 42 arrives as "42".
                                String id = jsonObject.getString("id");
                                String name = jsonObject.getString("name");
                                String image = jsonObject.getString("image");
                                String no_of_movie = jsonObject.getString("no_of_movie");
                                // The empty fifth argument fills the slot that this screen does
                                // not use.
                                data.add(new User_Data(id, name, image, no_of_movie, ""));
                            }
                            // count equals the number of elements read, so it is zero only for an
                            // empty array such as "[]".
                            if (count == 0) {
                                record.setVisibility(View.VISIBLE);
                            } else {
                                record.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            record.setVisibility(View.VISIBLE);
                        }
                        // Setting the same adapter again makes the RecyclerView rebind every row
                        // from data; this is how new rows appear, since no notify call is made
                        // here.
                        mRecyclerView.setAdapter(mRecyclerAdapter);
                        main.setVisibility(View.VISIBLE);
                        progressBar1.setVisibility(View.INVISIBLE);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // An error leaves data untouched. After a pull-to-refresh it was already
                        // cleared in onRefresh, so the list stays empty behind the "no records"
                        // view.
                        record.setVisibility(View.VISIBLE);
                        main.setVisibility(View.VISIBLE);
                        progressBar1.setVisibility(View.INVISIBLE);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
        );

        // A 5000 ms timeout with 0 retries gives one attempt only: a reply slower than five
        // seconds goes straight to the error listener.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingelton.getmInstance(Event_List.this).addToRequest(stringRequest);
    }

    private int totalItemCount;
    private int visibleThreshold = 5;
    private int lastVisibleItem;
}
