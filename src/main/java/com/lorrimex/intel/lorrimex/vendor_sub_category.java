/*
 * Lists the sub-categories of one vendor category and leads from a chosen one to Product_List.
 * onCreate reads the category, vendor type and location from the Intent, URL-encodes the category
 * into the request URL, binds a RecyclerAdapter to the data list and calls load_list();
 * swipe-to-refresh clears the rows and calls it again. load_list() posts to that URL and refills
 * data from each item's "sub_category" and "image" fields. The screen uses the same layout as
 * vendor_category, so both share one set of view ids.
 */
package com.lorrimex.intel.lorrimex;

import android.app.ProgressDialog;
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

public class vendor_sub_category extends AppCompatActivity {


    public List<List_Data> data;
    private RecyclerView mRecyclerView;
    private RecyclerAdapter mRecyclerAdapter;
    int page=1;

    ProgressDialog progressDialog;
    TextView categories;
    ProgressBar progressBar1;
    /**
     * The URL ends with the query key; onCreate appends the encoded category once, so the full URL
     * is in place before the first load_list().
     */
    String sub_category_url=session.data_link()+"vendor_subcategory_list.php?category=";

    SwipeRefreshLayout swipeRefreshLayout;
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;
    String industry,category,vendor_type,country,state,city;
    RelativeLayout main;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vendor_subcategory);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // finally change the color
            window.setStatusBarColor(getResources().getColor(R.color.color_black));
        }

        vendor_type= getIntent().getExtras().getString("vendor_type");
        country= getIntent().getExtras().getString("country");
        state= getIntent().getExtras().getString("state");
        city= getIntent().getExtras().getString("city");
        // category comes from the row tapped in vendor_category and serves three purposes: the
        // URL, the header text, and the extras for Product_List.
        category= getIntent().getExtras().getString("category");

        ImageButton btn_search = (ImageButton) findViewById(R.id.btn_search);
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in =new Intent(vendor_sub_category.this,search_product_main.class);

                Bundle mBundle = new Bundle();
                mBundle.putString("vendor_type",vendor_type );
                mBundle.putString("country",country );
                mBundle.putString("state",state);
                mBundle.putString("city",city );


                in.putExtras(mBundle);
                startActivity(in);}
        });

        // This stays empty when category is null or encoding fails, so the URL then ends in
        // "category=" with no value.
        String cate1="";
        if(category!=null){


            try {
              // Encoding keeps spaces and symbols from breaking the query: "Lights & Sound"
              // becomes "Lights+%26+Sound".
              cate1=  URLEncoder.encode(category, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }


         }
        // This runs once per activity instance, because the field starts again from its
        // initializer each time the screen is created.
        sub_category_url=sub_category_url+cate1;

        progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
        //Initialise Buttons

        ImageButton back = (ImageButton) findViewById(R.id.ic_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });



        categories=(TextView)findViewById(R.id.category);
        main = (RelativeLayout) findViewById(R.id.main);
        main.setVisibility(View.INVISIBLE);

       categories.setText(category);

        data = Collections.EMPTY_LIST;
        data = new ArrayList<>();


        mRecyclerView = (RecyclerView) findViewById(R.id.recycleview);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerAdapter = new RecyclerAdapter(this, data);
        mRecyclerView.setAdapter(mRecyclerAdapter);



        progressDialog=new ProgressDialog(this);
        progressDialog.setMessage("Loading ...");



        // Calling this before swipeRefreshLayout is assigned is fine, since Volley's reply
        // handlers run only after onCreate returns.
        load_list();


        //Swipe to Refresh List
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Emptying the list before reloading removes old rows from the screen right away.
                data.clear();
                mRecyclerAdapter.notifyDataSetChanged();
                page=1;
                load_list();

            }
        });



        //touch on list item
        mRecyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {


                        // Product_List gets the tapped sub-category's name together with its
                        // parent category, the vendor type and the location.
                        Intent in =new Intent(vendor_sub_category.this,Product_List.class);

                        Bundle mBundle = new Bundle();
                        mBundle.putString("sub_category",data.get(position).name );
                        mBundle.putString("category",category );
                        mBundle.putString("vendor_type",vendor_type );
                        mBundle.putString("country",country );
                        mBundle.putString("state",state);
                        mBundle.putString("city",city );



                        in.putExtras(mBundle);
                        startActivity(in);
                    }
                })
        );


    }






    public void load_list() {
        progressDialog.show();
        // The category travels in the URL query string even though the method is POST; the request
        // has no body parameters.
        StringRequest stringRequest=new StringRequest(Request.Method.POST, sub_category_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Each reply replaces the rows, so a refresh that overlaps an earlier load does not
                // list them twice.
                data.clear();
                try {
                    JSONArray jsonArray=new JSONArray(response);

                    // The rule matches the category list: every item needs "sub_category" and
                    // "image", and the first missing key stops the loop while the rows added
                    // before it are kept.
                    for (int count=0;count<jsonArray.length();count++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(count);
                        String name = jsonObject.getString("sub_category");
                        String image = jsonObject.getString("image");

                        data.add(new List_Data(name,image));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    session.alert(vendor_sub_category.this, "Session Timeout");
                }
                // Setting the same adapter again makes the RecyclerView rebuild its rows from the
                // current contents of data.
                mRecyclerView.setAdapter(mRecyclerAdapter);
                main.setVisibility(View.VISIBLE);
                progressBar1.setVisibility(View.INVISIBLE);
                progressDialog.dismiss();
                // The spinner stops, the dialog closes and the list shows on both success and
                // parse failure.
                swipeRefreshLayout.setRefreshing(false);


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // On a failed request the rows stay as they were, which is empty after a swipe,
                // and the container and dialog are handled as on success.
                swipeRefreshLayout.setRefreshing(false);
                main.setVisibility(View.VISIBLE);
                progressBar1.setVisibility(View.INVISIBLE);
                progressDialog.dismiss();
                session.alert(vendor_sub_category.this, "Session Timeout");
            }
        });
        MySingelton.getmInstance(vendor_sub_category.this).addToRequest(stringRequest);
    }

}
