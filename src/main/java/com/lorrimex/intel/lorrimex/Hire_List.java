/*
 * Fetches hire posts of one type as a JSON array and lists them with SearchAdapter in a
 * swipe-refreshable view. onCreate finishes the request URL by appending the encoded type extra,
 * then load_list POSTs to it and appends rows to data, the same list the adapter draws; a pull to
 * refresh clears that list and repeats the load.
 */
package com.lorrimex.intel.lorrimex;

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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists hire posts from hire_list.php as SearchAdapter rows of table "hires".
 */
public class Hire_List extends AppCompatActivity {
    private RecyclerView mRecyclerView;
    private SearchAdapter mRecyclerAdapter;
    public List<Search_Data> data;
    RelativeLayout main;
    ProgressBar progressBar1;
    TextView record;
    String type;
    /**
     * Built at construction and completed in onCreate; it ends in type= so only the encoded value
     * has to be appended.
     */
    String hire_list_url = session.data_link() + "hire_list.php?type=";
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

        // Requires intent extras; a missing type or an encoding failure leaves ty empty, giving an
        // empty type parameter.
        type = getIntent().getExtras().getString("type");
        String ty = "";
        if (type != null) {
            try {
                ty = URLEncoder.encode(type, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // For type "Light Man" the URL becomes hire_list.php?type=Light+Man.
        hire_list_url += ty;

        record = (TextView) findViewById(R.id.record);
        ImageButton back = (ImageButton) findViewById(R.id.ic_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // This screen has no search, so the shared layout's button is hidden.
        findViewById(R.id.btn_search).setVisibility(View.GONE);

        progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
        TextView categories = (TextView) findViewById(R.id.category);
        categories.setText("Hire");
        main = (RelativeLayout) findViewById(R.id.main);
        // Kept hidden until the first reply or error.
        main.setVisibility(View.INVISIBLE);

        data = new ArrayList<>();
        mRecyclerView = (RecyclerView) findViewById(R.id.recycleview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter holds the same data list, so rows appended by load_list show once the
        // adapter is set again.
        mRecyclerAdapter = new SearchAdapter(Hire_List.this, data);
        mRecyclerView.setAdapter(mRecyclerAdapter);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing avoids duplicate rows since load_list appends; hiding the no-record
                // message matters because the success path only ever turns it on.
                data.clear();
                record.setVisibility(View.GONE);
                load_list();
            }
        });

        load_list();
    }

    /**
     * Loads the hire posts and appends one Search_Data per element to data.
     */
    public void load_list() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, hire_list_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            for (int count = 0; count < jsonArray.length(); count++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(count);
                                // Each element needs id, name, other and other1; the fifth field
                                // is left empty. A missing key throws and stops the loop.
                                data.add(new Search_Data(jsonObject.getString("id"), jsonObject.getString("name"),
                                        jsonObject.getString("other"), jsonObject.getString("other1"), "", "hires"));
                            }
                            // Re-setting the adapter makes the list rebind all rows, including
                            // those just added.
                            mRecyclerView.setAdapter(mRecyclerAdapter);
                            main.setVisibility(View.VISIBLE);
                            progressBar1.setVisibility(View.INVISIBLE);
                            // An empty array still counts as success, so the no-record message is
                            // shown alongside the empty list.
                            if (data.size() == 0) {
                                record.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            record.setVisibility(View.VISIBLE);
                        }
                        // Stops the pull indicator whether parsing succeeded or failed.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or server failure reveals the content with the no-record
                        // message and stops both indicators.
                        main.setVisibility(View.VISIBLE);
                        record.setVisibility(View.VISIBLE);
                        progressBar1.setVisibility(View.INVISIBLE);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
        );
        // 5000 ms timeout with zero retries, so one slow attempt reaches the error listener after
        // about five seconds; the backoff multiplier has no effect without retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingelton.getmInstance(Hire_List.this).addToRequest(stringRequest);
    }
}
