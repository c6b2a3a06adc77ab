/*
 * Shows a scrolling list of users that match the filters passed in the starting intent, loaded as
 * a JSON array from one server URL. onCreate reads four extras, URL-encodes each non-null one and
 * appends it to user_list_url. It then attaches the adapter to the shared data list and calls
 * load_list once. Pull-to-refresh clears data and calls load_list again. load_list appends one
 * User_Data per array element, then shows the list area and hides the spinner whether the reply
 * succeeds, fails to parse or fails on the network. Tapping a row opens User_Single_View with that
 * row's id.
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

public class User_List extends AppCompatActivity {
    private RecyclerView mRecyclerView;
    private UserAdapter mRecyclerAdapter;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Every load_list reply is appended to this list, and the refresh handler clears it. The row
     * click handler reads ids from it by position, so its order must match the rows on screen.
     */
    public List<User_Data> data;
    int page=1;
    String industry;
    String category;
    String sub_category;
    String profile;
    TextView categories;
    TextView record;
    RelativeLayout main;
    ProgressBar progressBar1;
    /**
     * Query parameters are appended to this in onCreate, so by the time load_list() runs it holds all
     * four filters in a fixed order.
     */
    String user_list_url=session.data_link()+"user_list.php?industry=";
    private int totalItemCount,lastVisibleItem,visibleThreshold=5;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vendor_list);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(this.getResources().getColor(R.color.color_black));
        }
        record=(TextView)findViewById(R.id.record);
        // The starting intent must carry extras. Any of the four strings may be absent, which
        // leaves it null; below, a null filter becomes an empty parameter value.
        profile=getIntent().getExtras().getString("profile");
        industry=getIntent().getExtras().getString("industry");
        category=getIntent().getExtras().getString("category");
        sub_category=getIntent().getExtras().getString("sub_category");
        ImageButton back=(ImageButton)findViewById(R.id.ic_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        progressBar1=(ProgressBar)findViewById(R.id.progressBar1);
        swipeRefreshLayout=(SwipeRefreshLayout)findViewById(R.id.swipe_refresh_layout);
        categories=(TextView)findViewById(R.id.category);
        main=(RelativeLayout)findViewById(R.id.main);
        // The list area stays hidden, with only the spinner showing, until the first reply or
        // error arrives.
        main.setVisibility(View.INVISIBLE);
        categories.setText(profile);
        String indus="";
        if(industry!=null){
            try {
                // URLEncoder form-encodes the value, so "Film & TV" becomes "Film+%26+TV" and its
                // "&" cannot split the query. If encoding throws, the value stays "".
                indus = URLEncoder.encode(industry, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // After all four appends the URL reads
        // user_list.php?industry=A&category=B&sub_category=C&profile=D. A null extra keeps its key
        // with an empty value, such as "&category=", rather than dropping the key.
        user_list_url=user_list_url+indus;
        String cates="";
        if(category!=null){
            try {
                cates = URLEncoder.encode(category, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        user_list_url=user_list_url+"&category="+cates;
        String sub_cate="";
        if(sub_category!=null){
            try {
                sub_cate = URLEncoder.encode(sub_category, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        user_list_url=user_list_url+"&sub_category="+sub_cate;
        String prof="";
        if(profile!=null) {
            try {
                prof = URLEncoder.encode(profile, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        ImageButton btn_search=(ImageButton)findViewById(R.id.btn_search);
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search screen gets the raw, unencoded profile together with type "users".
                Intent in=new Intent(User_List.this,search_main.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("type", "users");
                mBundle.putString("profile", profile);
                in.putExtras(mBundle);
                startActivity(in);
            }
        });
        // The encoded profile is appended only here, after the search button is wired. It must
        // still come before load_list below, which reads the finished URL.
        user_list_url=user_list_url+"&profile="+prof;
        data= Collections.emptyList();
        // load_list adds to this list and the refresh handler clears it, so it must be a mutable
        // ArrayList.
        data=new ArrayList<>();
        mRecyclerView=(RecyclerView)findViewById(R.id.recycleview);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerAdapter=new UserAdapter(this, data);
        mRecyclerView.setAdapter(mRecyclerAdapter);
        load_list();
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing and notifying first empties the screen at once. Without the clear, the
                // new reply would be appended after the old rows and duplicate them.
                data.clear();
                mRecyclerAdapter.notifyDataSetChanged();
                progressBar1.setVisibility(View.VISIBLE);
                page=1;
                load_list();
            }
        });
        mRecyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override public void onItemClick(View view, int position) {
                        String ids=data.get(position).id;
                        Intent in=new Intent(User_List.this,User_Single_View.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putString("id", ids);
                        in.putExtras(mBundle);
                        startActivity(in);
                    }
                })
        );
    }
    public void load_list(){
        // This is a POST, but every filter travels in the query string; the request has no body.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, user_list_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // A reply that is not a JSON array throws JSONException. So does any element
                    // missing one of the five keys. Rows parsed before a bad element stay in data.
                    JSONArray ja=new JSONArray(response);
                    int count=0;
                    while(count<ja.length()){
                        JSONObject jo=ja.getJSONObject(count);
                        count++;
                        String id=jo.getString("id");
                        String name=jo.getString("name");
                        String image=jo.getString("image");
                        String no_of_movie=jo.getString("no_of_movie");
                        String profile_strength=jo.getString("profile_strength");
                        data.add(new User_Data(id,name,image,no_of_movie,profile_strength));
                    }
                    // An empty array shows the "record" view but still reveals the list area; a
                    // later reply with rows hides it again.
                    if(count==0){
                        record.setVisibility(View.VISIBLE);
                    }
                    else{
                        record.setVisibility(View.GONE);
                    }
                    // Setting the same adapter again makes the RecyclerView redraw from data,
                    // which is how the newly appended rows appear; no notify call is made on this
                    // path.
                    mRecyclerView.setAdapter(mRecyclerAdapter);
                    main.setVisibility(View.VISIBLE);
                    progressBar1.setVisibility(View.INVISIBLE);
                } catch (JSONException e) {
                    // A reply that fails to parse shows the record view and the list area, so the
                    // screen does not stay blank behind the spinner.
                    record.setVisibility(View.VISIBLE);
                    main.setVisibility(View.VISIBLE);
                    progressBar1.setVisibility(View.INVISIBLE);
                    e.printStackTrace();
                }
                // The refresh indicator stops after both a parsed reply and a parse failure.
                swipeRefreshLayout.setRefreshing(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the list area is shown with the message, as after an empty
                // reply.
                record.setVisibility(View.VISIBLE);
                main.setVisibility(View.VISIBLE);
                progressBar1.setVisibility(View.INVISIBLE);
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        // The request is handed to the object that MySingelton.getmInstance returns, to be sent.
        MySingelton.getmInstance(this).addToRequest(stringRequest);
    }
}
