/*
 * Shows the vendor category list fetched from the server and leads on to sub-categories or to
 * search. onCreate reads the vendor type and location from the Intent, binds a RecyclerAdapter to
 * the data list, and calls load_list(); a swipe clears the rows and calls it again. load_list()
 * posts to the category script and, in its reply handler, refills data and reveals the list.
 * Tapping a row passes that row's name with the vendor type and location to vendor_sub_category;
 * the search button passes only the type and location to search_product_main.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class vendor_category extends AppCompatActivity {


    /**
     * A single list object serves the whole life of the screen: the adapter is built with it, and
     * refreshes clear and refill it in place rather than assigning a new list.
     */
    public List<List_Data> data;
    private RecyclerView mRecyclerView;
    private RecyclerAdapter mRecyclerAdapter;
    int page=1;

    ProgressDialog progressDialog;
    TextView categories;
    ProgressBar progressBar1;
    /**
     * The endpoint is session.data_link() with the script name appended; the request sends no
     * parameters.
     */
    String category_list_url=session.data_link()+"vendor_category_list.php";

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

        // These four extras are only carried on to the search and sub-category screens; the
        // category request sends none of them.
        vendor_type= getIntent().getExtras().getString("vendor_type");
        country= getIntent().getExtras().getString("country");
        state= getIntent().getExtras().getString("state");
        city= getIntent().getExtras().getString("city");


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
        // The list container stays hidden until the first reply arrives, while progressBar1 shows.
        main.setVisibility(View.INVISIBLE);

        // The header text is fixed here, while vendor_sub_category puts the chosen category name
        // in the same view.
        categories.setText("Vendor");

        data = Collections.EMPTY_LIST;
        data = new ArrayList<>();


        mRecyclerView = (RecyclerView) findViewById(R.id.recycleview);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerAdapter = new RecyclerAdapter(this, data);
        mRecyclerView.setAdapter(mRecyclerAdapter);



        progressDialog=new ProgressDialog(this);
        progressDialog.setMessage("Loading ...");




        ImageButton btn_search = (ImageButton) findViewById(R.id.btn_search);
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in =new Intent(vendor_category.this,search_product_main.class);

                Bundle mBundle = new Bundle();
                mBundle.putString("vendor_type",vendor_type );
                mBundle.putString("country",country );
                mBundle.putString("state",state);
                mBundle.putString("city",city );


                in.putExtras(mBundle);
                startActivity(in);}
        });


        // load_list() runs before swipeRefreshLayout is assigned below, which works because Volley
        // calls the reply handlers only after onCreate has returned, by which time the field is
        // set.
        load_list();


        //Swipe to Refresh List
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing and notifying first empties the screen at once, so old rows do not stay
                // visible until the reply arrives.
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


                        Intent in =new Intent(vendor_category.this,vendor_sub_category.class);
                        Bundle mBundle = new Bundle();
                        // position indexes data directly, so it follows the order rows were added
                        // in load_list(); name holds the reply's "category" value.
                        mBundle.putString("category",data.get(position).name );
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






    /**
     * Fetches the category list by POST with no parameters and appends each item to data.
     */
    public void load_list() {
        // The modal dialog and, on the first load, progressBar1 both run while the request is out;
        // each callback ends both.
        progressDialog.show();
        StringRequest stringRequest=new StringRequest(Request.Method.POST, category_list_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Each reply replaces the rows, so a refresh that overlaps an earlier load does not
                // list them twice.
                data.clear();
                try {
                    // The reply must be a top-level JSON array; an object or plain error text
                    // fails here before any row is added, leaving data empty after the clear
                    // above.
                    JSONArray jsonArray=new JSONArray(response);

                    // Each item needs both "category" and "image"; one missing key jumps to the
                    // catch, and the rows added before it are still shown.
                    for (int count=0;count<jsonArray.length();count++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(count);
                        String name = jsonObject.getString("category");
                        String image = jsonObject.getString("image");

                        data.add(new List_Data(name,image));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    session.alert(vendor_category.this, "Session Timeout");
                }
                // Setting the same adapter again makes the RecyclerView rebuild its rows from the
                // current contents of data.
                mRecyclerView.setAdapter(mRecyclerAdapter);
                main.setVisibility(View.VISIBLE);
                progressBar1.setVisibility(View.INVISIBLE);
                progressDialog.dismiss();
                // Runs after both parse success and failure, so the swipe spinner always stops
                // and the progress dialog closes.
                swipeRefreshLayout.setRefreshing(false);


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // On a network or HTTP error data is left as it was, which after a swipe is
                // already empty, and the list container is shown anyway.
                swipeRefreshLayout.setRefreshing(false);
                main.setVisibility(View.VISIBLE);
                progressBar1.setVisibility(View.INVISIBLE);
                progressDialog.dismiss();
                session.alert(vendor_category.this, "Session Timeout");
            }
        });
        // The request goes through MySingelton's addToRequest, and one of the two listeners above
        // runs when Volley has an answer.
        MySingelton.getmInstance(vendor_category.this).addToRequest(stringRequest);
    }

}
