/*
 * Shows one project's details, fetched by the id passed in the intent, and lets a logged-in user
 * post a bid on it. onCreate binds the views and calls project_single once, and its reply fills
 * the text views and the image. The bid button runs bid_nows, which sends the typed price as form
 * fields and passes the server's code and message to displayAlert. A single progress dialog spans
 * each bid from send to reply, and every reply or failure that reaches a listener dismisses it.
 */
package com.lorrimex.intel.lorrimex;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Project_Single_View extends AppCompatActivity {

    String id;

    /**
     * project_single appends the project id directly after "id=", without URL encoding.
     */
    String project_single_view_url = session.data_link()+"project_single_view.php?id=";
    String bid_now_url = session.data_link()+"bid_now.php";

    TextView bid_now,category,sub_category,city, project_name, description, estimate, duration;

    EditText bid_price;
    ImageView p_image;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_single_view);


        Bundle extras = getIntent().getExtras();
        // A missing bundle throws here. A missing key leaves id null, which the string
        // concatenation in project_single turns into the text "null".
        id=extras.getString("id");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.color_black));
        }
        project_name=(TextView)findViewById(R.id.project_name);
        description=(TextView)findViewById(R.id.description);
        estimate=(TextView)findViewById(R.id.estimate);
        duration=(TextView)findViewById(R.id.duration);
        category=(TextView)findViewById(R.id.category);
        sub_category=(TextView)findViewById(R.id.sub_category);
        city=(TextView)findViewById(R.id.city);
        bid_price=(EditText)findViewById(R.id.bid_price);
        p_image=(ImageView)findViewById(R.id.p_image);

        bid_now=(TextView)findViewById(R.id.bid_now);
        bid_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bid_nows();
            }
        });


        ImageButton back=(ImageButton)findViewById(R.id.ic_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // One dialog is shared by every bid attempt. It is shown when a bid is sent and dismissed
        // when the reply or the failure arrives.
        progressDialog=new ProgressDialog(Project_Single_View.this);
        progressDialog.setMessage("Please Wait");

        project_single();

    }


    public void bid_nows()
    {
        // Nothing is sent unless session.Loggedin_Alert_Bid returns true.
        if (session.Loggedin_Alert_Bid(Project_Single_View.this)) {

            // Only an exactly empty field is refused. Any other text, spaces included, is sent as
            // typed and left to the server to judge.
            if(!bid_price.getText().toString().equals(""))
            {
                // The dialog is shown before the request is queued, so each listener below has a
                // dialog to dismiss.
                progressDialog.show();

                StringRequest request = new StringRequest(Request.Method.POST, bid_now_url, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        try {
                            // The reply must be an array whose first object has "code" and
                            // "message". An empty array or a missing key throws and ends in the
                            // "Session Timeout" alert.
                            JSONArray jsonArray = new JSONArray(response);
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            String code = jsonObject.getString("code");
                            String message = jsonObject.getString("message");
                            displayAlert(code, message);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                            session.alert(Project_Single_View.this, "Session Timeout");
                        }

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        session.alert(Project_Single_View.this, "Session Timeout");
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String,String> params=new HashMap<String,String>();
                        params.put("project_id",id);
                        params.put("bid_price",bid_price.getText().toString());
                        params.put("user_id",session.session_value("user_id",Project_Single_View.this));
                        params.put("user_type",session.session_value("user_type",Project_Single_View.this));
                        return params;
                    }
                };
                MySingelton.getmInstance(Project_Single_View.this).addToRequest(request);
            }
            else
            {
                session.alert(this,"Enter Bid Amount");
            }
        }
    }


    /**
     * Example: code "reg_success" toasts the message and closes the screen, while "input_error"
     * and "reg_failed" only toast and keep the screen open for another try. Any other code shows
     * nothing at all.
     */
    public void displayAlert(String code, String message)
    {

        if (code.equals("input_error")) {
            Toast.makeText(Project_Single_View.this, message, Toast.LENGTH_SHORT).show();

        } else if (code.equals("reg_success")) {

            Toast.makeText(Project_Single_View.this, message, Toast.LENGTH_SHORT).show();
            finish();

        } else if (code.equals("reg_failed")) {
            Toast.makeText(Project_Single_View.this, message, Toast.LENGTH_SHORT).show();
        }
        // This runs after every branch, including the one that calls finish, so the dialog is
        // closed for unknown codes too.
        progressDialog.dismiss();
    }


    public void project_single()
    {
        // This POST has only one parameter, the id in the url; the listener below reads the reply.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, project_single_view_url+id, new Response.Listener<String>() {

            @Override
            public void onResponse(String response)
            {
                try {

                    JSONArray jsonArray = new JSONArray(response);
                    // Only the first element of the array is read; an empty array throws and shows
                    // the alert.
                    JSONObject jsonObject = jsonArray.getJSONObject(0);

                    String project_name1 = jsonObject.getString("project_name");
                    String description1= jsonObject.getString("description");
                    String estimate1= jsonObject.getString("estimate");
                    String duration1= jsonObject.getString("duration");
                    String category1= jsonObject.getString("category");
                    String sub_category1= jsonObject.getString("sub_category");
                    String city1= jsonObject.getString("city");
                    String image1= jsonObject.getString("image");

                    // Each value is appended to the text the view already has, so a label from the
                    // layout stays as a prefix. For example, a view reading "Estimate: " with
                    // estimate1 "500" ends as "Estimate: 500". Calling project_single again would
                    // append a second copy.
                    project_name.setText(project_name.getText()+project_name1);
                    description.setText(description.getText()+description1);
                    estimate.setText(estimate.getText()+estimate1);
                    category.setText(category.getText()+category1);
                    sub_category.setText(sub_category.getText()+sub_category1);
                    city.setText(city.getText()+city1);
                    duration.setText(duration.getText()+duration1);

                    // The logo shows until the download finishes. fit() scales to the view's
                    // measured size, so the load waits for layout.
                    Picasso.with(Project_Single_View.this).load(image1)
                            .placeholder(R.drawable.logo)
                            .fit()
                            .into(p_image);

                } catch (JSONException e) {
                    e.printStackTrace();
                    session.alert(Project_Single_View.this, "Session Timeout");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                session.alert(Project_Single_View.this, "Session Timeout");
            }
        });
        MySingelton.getmInstance(Project_Single_View.this).addToRequest(stringRequest);
    }
}
