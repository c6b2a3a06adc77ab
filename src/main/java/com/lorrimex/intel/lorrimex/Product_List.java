/*
 * Builds a query from six intent extras, fetches matching vendors as a JSON array and lists them
 * with UserAdapter in a swipe-refreshable view. The URL is completed once in onCreate; load_list
 * POSTs to it and appends rows to data, which the adapter and the tap handler share, and a pull to
 * refresh clears data and loads again. The search button hands vendor type and location to
 * search_product_main.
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the vendors of a category and sub category at the chosen location; a tap opens
 * Vendor_Single_View.
 */
public class Product_List extends AppCompatActivity {
    private RecyclerView mRecyclerView;
    private UserAdapter mRecyclerAdapter;
    public List<User_Data> data;
    RelativeLayout main;
    ProgressBar progressBar1;
    TextView record;
    /**
     * Kept as fields so the search button can forward vendor type and location after onCreate.
     */
    String sub_category, category, vendor_type, country, state, city;
    /**
     * Base URL at construction; onCreate appends the whole query string once.
     */
    String product_list_url = session.data_link() + "product_list.php";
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

        // Requires intent extras; any absent key yields null, which encode turns into an empty
        // parameter.
        sub_category = getIntent().getExtras().getString("sub_category");
        category = getIntent().getExtras().getString("category");
        vendor_type = getIntent().getExtras().getString("vendor_type");
        country = getIntent().getExtras().getString("country");
        state = getIntent().getExtras().getString("state");
        city = getIntent().getExtras().getString("city");

        // With category "Lighting", sub_category "LED Panels", vendor_type "Rental", country
        // "India", state "Tamil Nadu" and city "Chennai" this gives
        // product_list.php?category=Lighting&sub_category=LED+Panels&vendor_type=Rental&country=India&state=Tamil+Nadu&city=Chennai.
        product_list_url += "?category=" + encode(category) + "&sub_category=" + encode(sub_category)
                + "&vendor_type=" + encode(vendor_type) + "&country=" + encode(country)
                + "&state=" + encode(state) + "&city=" + encode(city);

        record = (TextView) findViewById(R.id.record);
        ImageButton back = (ImageButton) findViewById(R.id.ic_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageButton btn_search = (ImageButton) findViewById(R.id.btn_search);
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Category and sub category are not passed on; only vendor type and location carry
                // over.
                Intent in = new Intent(Product_List.this, search_product_main.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("vendor_type", vendor_type);
                mBundle.putString("country", country);
                mBundle.putString("state", state);
                mBundle.putString("city", city);
                in.putExtras(mBundle);
                startActivity(in);
            }
        });

        progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
        TextView categories = (TextView) findViewById(R.id.category);
        categories.setText(sub_category);
        main = (RelativeLayout) findViewById(R.id.main);
        // Hidden until the first reply or error so no empty layout shows while loading.
        main.setVisibility(View.INVISIBLE);

        data = new ArrayList<>();
        mRecyclerView = (RecyclerView) findViewById(R.id.recycleview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Shares the data list, so rows load_list appends appear once the adapter is set again.
        mRecyclerAdapter = new UserAdapter(Product_List.this, data);
        mRecyclerView.setAdapter(mRecyclerAdapter);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // load_list appends, so clearing stops a refresh from doubling rows; the message
                // is hidden because success only ever shows it.
                data.clear();
                record.setVisibility(View.GONE);
                load_list();
            }
        });

        mRecyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(Product_List.this, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Intent in = new Intent(Product_List.this, Vendor_Single_View.class);
                        Bundle mBundle = new Bundle();
                        // The position indexes data directly, so it relies on data matching the
                        // rows on screen.
                        mBundle.putString("id", data.get(position).id);
                        in.putExtras(mBundle);
                        startActivity(in);
                    }
                })
        );

        load_list();
    }

    /**
     * URL-encodes a value as UTF-8; null or an encoding failure returns an empty string.
     */
    String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * Loads the matching vendors and appends one User_Data per element to data.
     */
    public void load_list() {
        // The query is already in the URL, so this POST sends no form fields.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, product_list_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            for (int count = 0; count < jsonArray.length(); count++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(count);
                                // Each element needs id, name, image and city; city fills the
                                // fourth field and the fifth is left empty. A missing key throws
                                // and ends the loop, keeping rows already added.
                                data.add(new User_Data(jsonObject.getString("id"), jsonObject.getString("name"),
                                        jsonObject.getString("image"), jsonObject.getString("city"), ""));
                            }
                            // Setting the adapter again rebinds every row, including the new ones.
                            mRecyclerView.setAdapter(mRecyclerAdapter);
                            main.setVisibility(View.VISIBLE);
                            progressBar1.setVisibility(View.INVISIBLE);
                            // A valid but empty array shows the no-record message with the empty
                            // list.
                            if (data.size() == 0) {
                                record.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed reply also shows the no-record message.
                            record.setVisibility(View.VISIBLE);
                        }
                        // Stops the pull indicator in both the parsed and failed cases.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On any network or server error the content is revealed with the
                        // no-record message and both indicators stop.
                        main.setVisibility(View.VISIBLE);
                        record.setVisibility(View.VISIBLE);
                        progressBar1.setVisibility(View.INVISIBLE);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
        );
        // One attempt with a 5000 ms timeout and no retries, so a silent server reaches the error
        // listener after about five seconds.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Uses the shared queue; Volley delivers responses on the main thread, where these
        // listeners update views.
        MySingelton.getmInstance(Product_List.this).addToRequest(stringRequest);
    }
}
