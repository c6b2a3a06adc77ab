/*
 * Runs a keyword search and lists mixed results, where each row's "table" field decides which
 * detail screen a tap opens. The extras "type" and optional "profile" are fixed for the screen's
 * lifetime and sent with every search, along with the trimmed keyword. search() empties data,
 * posts once with a short timeout, fills data from the JSON reply and reattaches the adapter. Rows
 * from registers, events, projects or films open User_, Event_, Project_ or Film_Single_View with
 * the row id, and other tables do nothing.
 */
package com.lorrimex.intel.lorrimex;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keyword search of members ("users", optionally within a profile, with the films that match),
 * events or projects; a tap opens the row's single view by its table.
 */
public class search_main extends AppCompatActivity {
    private RecyclerView mRecyclerView;
    private SearchAdapter mRecyclerAdapter;
    /**
     * Shared with SearchAdapter and read by the tap handler, so a tap position indexes the rows as
     * last loaded.
     */
    public List<Search_Data> data;
    ProgressBar progressBar1;
    TextView record;
    EditText keyword;
    String type, profile;
    String search_url = session.data_link() + "search.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_main);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.color_black));
        }

        // type is required and sent unchanged; profile may be absent, in which case it is sent as
        // "".
        type = getIntent().getExtras().getString("type");
        profile = getIntent().getExtras().getString("profile");
        if (profile == null) {
            profile = "";
        }

        ImageButton back = (ImageButton) findViewById(R.id.ic_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        keyword = (EditText) findViewById(R.id.keyword);
        record = (TextView) findViewById(R.id.record);
        progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
        // Hidden until a search is running.
        progressBar1.setVisibility(View.INVISIBLE);

        data = new ArrayList<>();
        mRecyclerView = (RecyclerView) findViewById(R.id.recycleview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerAdapter = new SearchAdapter(search_main.this, data);
        mRecyclerView.setAdapter(mRecyclerAdapter);

        TextView search = (TextView) findViewById(R.id.search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank or whitespace-only keyword only shows an alert, and no request is sent.
                if (keyword.getText().toString().trim().equals("")) {
                    session.alert(search_main.this, "Enter Keyword");
                } else {
                    search();
                }
            }
        });

        mRecyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(search_main.this, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Unrecognised table values return early without opening anything; each
                        // known table passes the row id as "id".
                        Search_Data current = data.get(position);
                        Intent in;
                        if (current.table.equals("registers")) {
                            in = new Intent(search_main.this, User_Single_View.class);
                        } else if (current.table.equals("events")) {
                            in = new Intent(search_main.this, Event_Single_View.class);
                        } else if (current.table.equals("projects")) {
                            in = new Intent(search_main.this, Project_Single_View.class);
                        } else if (current.table.equals("films")) {
                            in = new Intent(search_main.this, Film_Single_View.class);
                        } else {
                            return;
                        }
                        Bundle mBundle = new Bundle();
                        mBundle.putString("id", current.id);
                        in.putExtras(mBundle);
                        startActivity(in);
                    }
                })
        );
    }

    /**
     * Posts type, profile and keyword and shows the rows of the reply in place of the old ones.
     */
    public void search() {
        // Clearing data and then reattaching the adapter removes the previous rows from view
        // before the new request starts; hiding the empty-state text keeps it off screen while
        // loading.
        data.clear();
        mRecyclerView.setAdapter(mRecyclerAdapter);
        record.setVisibility(View.GONE);
        progressBar1.setVisibility(View.VISIBLE);
        // Captured now so the posted keyword is the one at tap time, even if the field changes
        // before Volley builds the body.
        final String key = keyword.getText().toString().trim();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, search_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            for (int count = 0; count < jsonArray.length(); count++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(count);
                                // Each row needs all six keys; the first missing one raises
                                // JSONException, and the catch shows the empty-state text.
                                data.add(new Search_Data(jsonObject.getString("id"), jsonObject.getString("name"),
                                        jsonObject.getString("other"), jsonObject.getString("other1"),
                                        jsonObject.getString("image"), jsonObject.getString("table")));
                            }
                            // Reattaching makes the RecyclerView rebind to the now filled data
                            // list.
                            mRecyclerView.setAdapter(mRecyclerAdapter);
                            if (data.size() == 0) {
                                record.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            record.setVisibility(View.VISIBLE);
                        }
                        // Runs after both success and parse failure, so the progress bar is hidden
                        // once any reply arrives.
                        progressBar1.setVisibility(View.INVISIBLE);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        record.setVisibility(View.VISIBLE);
                        progressBar1.setVisibility(View.INVISIBLE);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("type", type);
                params.put("profile", profile);
                params.put("keyword", key);
                return params;
            }
        };
        // 5000 ms timeout and zero retries: a slow search fails into the error listener after one
        // attempt instead of being posted again.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingelton.getmInstance(search_main.this).addToRequest(stringRequest);
    }
}
