/*
 * Shows a pull-to-refresh list of profiles for a category and sub-category passed in the launching
 * intent. onCreate reads the extras, appends both URL-encoded values to the profile_list.php
 * query, binds a RecyclerAdapter to the data list and calls load_list, which posts the request and
 * appends each returned profile name and image to data. A swipe clears data and reloads. A tap
 * opens Film_List when the tapped name equals the sub-category and User_List otherwise, passing
 * the received extras on.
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

public class Profile extends AppCompatActivity {
    SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * Passed to RecyclerAdapter when it is built. load_list appends to this list, onRefresh clears
     * it, and onItemClick reads the tapped row from it by position.
     */
    public List<List_Data> data;
    private RecyclerAdapter mRecyclerAdapter;
    int page = 1;
    private int lastVisibleItem;
    /**
     * Holds only the prefix up to the category parameter. onCreate appends the encoded category
     * and the sub_category parameter, so the URL is complete only after onCreate. Example:
     * category "Film and Television" and sub_category "Ad Films" end in
     * ?category=Film+and+Television&sub_category=Ad+Films.
     */
    String profile_list_url = session.data_link()+"profile_list.php?category=";
    ProgressBar progressBar1;
    TextView categories;
    String category;
    String sub_category,industry;
    /**
     * Hidden in onCreate and made visible by every outcome of load_list, so the list area appears
     * only once the first request has finished, whether it succeeded or failed.
     */
    RelativeLayout main;
    private int visibleThreshold = 5;
    private int totalItemCount;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);


        ImageButton back = (ImageButton)findViewById(R.id.ic_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.color_black));
        }

        // The launching intent must carry an extras bundle; each of the three keys may be missing
        // and then reads as null.
        category = getIntent().getExtras().getString("category");
        sub_category = getIntent().getExtras().getString("sub_category");
        industry = getIntent().getExtras().getString("industry");

        progressBar1 = (ProgressBar)findViewById(R.id.progressBar1);
        categories = (TextView)findViewById(R.id.category);
        main = (RelativeLayout)findViewById(R.id.main);
        main.setVisibility(View.INVISIBLE);

        // The header shows the sub-category, not the category.
        categories.setText(sub_category);


        // A null category is sent as an empty value rather than the text "null". UTF-8 is always
        // supported, so the catch is not expected to run.
        String cate1 ="";
        if (category != null) {
            try {
                cate1 = URLEncoder.encode(category, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        profile_list_url += cate1;

        String sub_cate1 ="";
        if (sub_category != null) {
            try {
                sub_cate1 = URLEncoder.encode(sub_category, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // The key is appended even when sub_category is null, which gives "&sub_category=" with an
        // empty value.
        profile_list_url += "&sub_category="+sub_cate1;

        data = Collections.emptyList();
        data = new ArrayList<List_Data>();
        mRecyclerView = (RecyclerView)findViewById(R.id.recycleview);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerAdapter = new RecyclerAdapter(this,data);
        mRecyclerView.setAdapter(mRecyclerAdapter);
        // The first load starts before the refresh layout is looked up. Its listeners call
        // swipeRefreshLayout, so they rely on it being assigned below before the response is
        // delivered.
        load_list();

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Cleared before the reload so refreshed rows replace the old ones instead of
                // being appended after them; the adapter is told at once, so no old row stays
                // tappable meanwhile.
                data.clear();
                mRecyclerAdapter.notifyDataSetChanged();
                // The progress bar is shown again along with the swipe spinner; every path in
                // load_list hides both.
                progressBar1.setVisibility(View.VISIBLE);
                page = 1;
                load_list();
            }
        });

        mRecyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // position indexes data, so it must match the adapter's row order; the
                        // name is then compared by value with equals.
                        String profile = data.get(position).name;

                        // A profile whose name is the same as the sub-category opens Film_List for
                        // the industry, with the type value "industrise_wise" passed exactly as
                        // written.
                        if(profile.equals(sub_category)){
                            Intent in = new Intent(Profile.this,Film_List.class);
                            Bundle mBundle = new Bundle();
                            mBundle.putString("profile",profile);
                            mBundle.putString("industry",industry);
                            mBundle.putString("types","industrise_wise");

                            in.putExtras(mBundle);
                            startActivity(in);

                        }
                        else{
                            // Any other profile opens User_List with the tapped profile plus the
                            // three extras this screen received.
                            Intent in = new Intent(Profile.this,User_List.class);
                            Bundle mBundle = new Bundle();
                            mBundle.putString("profile",profile);
                            mBundle.putString("industry",industry);
                            mBundle.putString("category",category);
                            mBundle.putString("sub_category",sub_category);

                            in.putExtras(mBundle);
                            startActivity(in);  //  to open new Activity
                        }
                    }
                })
        );

    }

    /**
     * Posts to profile_list_url with no body and appends each returned profile to data.
     */
    public void load_list(){

        // The request carries no form parameters; category and sub-category travel in the URL
        // query.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, profile_list_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try
                        {
                            // A response that is not a JSON array, or an element missing "profile"
                            // or "image", throws JSONException; rows appended before the failure
                            // stay in data.
                            JSONArray jsonArray = new JSONArray(response);
                            for (int count = 0 ; count < jsonArray.length() ; count++)
                            {
                                JSONObject jsonObject = jsonArray.getJSONObject(count);
                                String name = jsonObject.getString("profile");
                                String image = jsonObject.getString("image");
                                data.add(new List_Data(name,image));
                            }
                            // Setting the same adapter again makes the RecyclerView rebind every
                            // row from data, which shows the rows just appended.
                            mRecyclerView.setAdapter(mRecyclerAdapter);
                            main.setVisibility(View.VISIBLE);
                            progressBar1.setVisibility(View.INVISIBLE);

                        }
                        catch (JSONException e)
                        {
                            // On a parse failure the list area is shown as it is and the
                            // progress bar hidden.
                            e.printStackTrace();
                            main.setVisibility(View.VISIBLE);
                            progressBar1.setVisibility(View.INVISIBLE);
                        }
                        // Runs after both the success and the parse-failure paths, so the
                        // pull-to-refresh spinner stops in either case.
                        swipeRefreshLayout.setRefreshing(false);


                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // A network or server error leaves data unchanged, which after a refresh
                        // means an empty list.
                        main.setVisibility(View.VISIBLE);
                        progressBar1.setVisibility(View.INVISIBLE);
                        swipeRefreshLayout.setRefreshing(false);

                    }
                });

        // Queued on the shared MySingelton request queue; results come back only through the two
        // listeners above.
        MySingelton.getmInstance(Profile.this).addToRequest(stringRequest);
    }
}
