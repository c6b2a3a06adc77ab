/*
 * Shows a member's ID card: onCreate reads an id and a type from the launching intent, binds the
 * card views and calls fetch_id_card, which POSTs both values and fills the views from the first
 * object of the JSON array reply. The reply handler appends each value to the text the view
 * already holds, hides rows whose value is "0", loads the profile and bar images with Picasso, and
 * sets the shared loaded flag. The view-profile link reads that flag, so it does nothing until a
 * reply has been parsed; it then opens one of three detail screens chosen by type, passing the
 * same id.
 */
package com.lorrimex.intel.lorrimex;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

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

public class Idcard extends AppCompatActivity {

    /**
     * The endpoint is fixed when the activity object is built, from the base returned by
     * session.data_link().
     */
    String id_card_url= session.data_link()+"id_card.php";
    /**
     * Both are copied from the intent extras in onCreate and sent as POST params; type also picks
     * which profile screen the link opens.
     */
    String id="",type="";

    TextView view_profile,name,membership_no,since,gender,category,verified_by,strength;
    ImageView p_image,bar_image;
    ProgressDialog progressDialog;

    // set once the id card data has been loaded
    boolean loaded =false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idcard);

        // Created before the fetch so fetch_id_card can show it and every callback path can
        // dismiss it.
        progressDialog = new ProgressDialog(Idcard.this);
        progressDialog.setMessage("Please wait ...");

        // The launching intent must carry extras: getExtras() returns null without them and this
        // line throws.
        id=getIntent().getExtras().getString("id");
        type=getIntent().getExtras().getString("type");

        ImageButton actionBarBack = (ImageButton) findViewById(R.id.ic_back);

        actionBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // setStatusBarColor exists only from API 21, so older devices keep the default status bar.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.color_black));
        }


        name=(TextView)findViewById(R.id.name);
        membership_no=(TextView)findViewById(R.id.membershio_no);
        since=(TextView)findViewById(R.id.since);
        gender=(TextView)findViewById(R.id.gender);
        category=(TextView)findViewById(R.id.category);
        verified_by=(TextView)findViewById(R.id.verified_by);
        strength=(TextView)findViewById(R.id.strength);
        view_profile=(TextView)findViewById(R.id.view_profile);

        p_image=(ImageView)findViewById(R.id.p_image);
        bar_image=(ImageView)findViewById(R.id.bar_image);


        // Called only after every view is bound, because the reply handler writes into these
        // fields.
        fetch_id_card();




        view_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Taps are ignored until a reply has been parsed up to the point where loaded is
                // set, so a failed fetch leaves the link inert.
                if(loaded) {
                    // Any type other than FIL, EVE or VEN matches no branch, so the tap opens
                    // nothing.
                    if (type.equals("FIL")) {
                        Intent in = new Intent(Idcard.this, User_Single_View.class);

                        Bundle mBundle = new Bundle();
                        mBundle.putString("id", id);
                        in.putExtras(mBundle);
                        startActivity(in);

                    } else if (type.equals("EVE")) {
                        Intent in = new Intent(Idcard.this, Event_Single_View.class);

                        Bundle mBundle = new Bundle();
                        mBundle.putString("id", id);
                        in.putExtras(mBundle);
                        startActivity(in);


                    } else if (type.equals("VEN")) {
                        Intent in = new Intent(Idcard.this, Vendor_Single_View.class);

                        Bundle mBundle = new Bundle();
                        mBundle.putString("id", id);
                        in.putExtras(mBundle);
                        startActivity(in);
                    }
                }
            }
        });

    }




    public void fetch_id_card()
    {



        progressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, id_card_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            // An empty array or a missing key throws JSONException here or in the
                            // reads below, which sends control to the catch.
                            JSONArray jsonArray = new JSONArray(response);
                            JSONObject jsonObject = jsonArray.getJSONObject(0);


                            String names=jsonObject.getString("name");
                            String membership_nos=jsonObject.getString("id");
                            String sinces=jsonObject.getString("since");
                            String genders=jsonObject.getString("gender");
                            String categorys=jsonObject.getString("category");
                            String verified_bys=jsonObject.getString("verified_by");
                            String profile_types=jsonObject.getString("profile_type");
                            String p_images=jsonObject.getString("image");
                            String bar_images=jsonObject.getString("bar_image");

                            // Values are appended to whatever the view already shows, so layout
                            // text acts as a label: a view showing "Name: " with value "Ann"
                            // becomes "Name: Ann". A second fetch would append again; only
                            // onCreate calls it.
                            name.setText(name.getText()+names);
                            membership_no.setText(membership_no.getText()+membership_nos);
                            since.setText(since.getText()+sinces);

                            gender.setText(gender.getText()+genders);
                            // Category replaces the view text instead of being appended.
                            category.setText(categorys);
                            verified_by.setText(verified_by.getText()+verified_bys);
                            strength.setText(strength.getText()+profile_types);

                            // Reached only after all nine keys were read and the texts written;
                            // the catch path never sets it.
                            loaded=true;




                            // A value of "0" hides the row; its text was already set above, so
                            // only visibility changes.
                            if(genders.equals("0"))
                            {
                                gender.setVisibility(View.GONE);
                            }


                            if(profile_types.equals("0"))
                            {
                                strength.setVisibility(View.GONE);
                            }



                            // Picasso shows the logo until the image arrives, and fit() scales it
                            // to the view's size.
                            Picasso.with(Idcard.this).load(p_images).placeholder(R.drawable.logo).fit().into(p_image);
                            Picasso.with(Idcard.this).load(bar_images).placeholder(R.drawable.logo).fit().into(bar_image);


                            progressDialog.dismiss();

                        } catch (JSONException e) {
                            // Any parse failure dismisses the dialog and shows the "Session
                            // Timeout" alert, the same message as a network error.
                            e.printStackTrace();
                            progressDialog.dismiss();
                            session.alert(Idcard.this, "Session Timeout");
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                progressDialog.dismiss();
                session.alert(Idcard.this, "Session Timeout");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Both values come from the intent extras read in onCreate.
                Map<String,String> params=new HashMap<String, String>();

                params.put("id",id);
                params.put("type",type);
                return params;


            }




        };

        // Hands the request to MySingelton's addToRequest; the listeners above run later when a
        // reply or an error arrives.
        MySingelton.getmInstance(Idcard.this).addToRequest(stringRequest);

    }



}
