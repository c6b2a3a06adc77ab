/*
 * Loads one vendor by the id extra from vendor_list_single_view.php and fills the shared event
 * detail layout with the vendor's name, city, verifier, details, photo and show reel links.
 * onCreate wires the views and the chat button, then calls vendor_single. vendor_single shows a
 * progress dialog, posts the request and fills the views from the first JSON object of the reply.
 * The dialog is dismissed on both the success and the error path.
 */
package com.lorrimex.intel.lorrimex;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one vendor, fetched by the "id" extra, the way Event_Single_View shows an event, with up
 * to five links and a chat entry point.
 */
public class Vendor_Single_View extends AppCompatActivity {
    /**
     * The id query is added in vendor_single on each call, so this holds only the endpoint.
     */
    String vendor_single_view_url = session.data_link() + "vendor_list_single_view.php";
    TextView name, city, verified_by, project_details, chat, contact, barcode;
    /**
     * Holds link1 to link5 in order, so index i matches the reply's show_reel key numbered i + 1.
     */
    TextView[] links = new TextView[5];
    ImageView p_image;
    String id = "";
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event__single__view);
        // The starting intent must carry the id; it feeds the request, the chat extras and the
        // barcode text.
        id = getIntent().getExtras().getString("id");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.color_black));
        }

        ImageButton back = (ImageButton) findViewById(R.id.ic_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The shared layout's title reads "Event".
        ((TextView) findViewById(R.id.title)).setText("Vendor");

        name = (TextView) findViewById(R.id.name);
        city = (TextView) findViewById(R.id.city);
        verified_by = (TextView) findViewById(R.id.verified_by);
        project_details = (TextView) findViewById(R.id.project_details);
        links[0] = (TextView) findViewById(R.id.link1);
        links[1] = (TextView) findViewById(R.id.link2);
        links[2] = (TextView) findViewById(R.id.link3);
        links[3] = (TextView) findViewById(R.id.link4);
        links[4] = (TextView) findViewById(R.id.link5);
        chat = (TextView) findViewById(R.id.chat);
        contact = (TextView) findViewById(R.id.contact);
        // The contact view is made visible only for a logged-in Guest; in every other case it
        // keeps its layout visibility.
        if (session.isLoggedin(Vendor_Single_View.this)) {
            if (session.session_value("user_type", Vendor_Single_View.this).equals("Guest")) {
                contact.setVisibility(View.VISIBLE);
            }
        }

        chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(Vendor_Single_View.this, chat_message.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("id", id);
                // Tells chat_message the other party is a vendor; chat_message sends it as
                // to_type, with the id as to_id.
                mBundle.putString("table", "Vendor");
                mBundle.putString("view", "send");
                in.putExtras(mBundle);
                startActivity(in);
            }
        });

        p_image = (ImageView) findViewById(R.id.p_image);
        barcode = (TextView) findViewById(R.id.barcode);
        // Appends the id to the label already in the layout; this runs once per activity instance.
        barcode.setText(barcode.getText() + id);

        progressDialog = new ProgressDialog(Vendor_Single_View.this);
        progressDialog.setTitle("Loading");
        progressDialog.setMessage("Please Wait");
        vendor_single();
    }

    public void vendor_single() {
        // Shown before the request and dismissed in both listeners, so every call ends with the
        // dialog closed.
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, vendor_single_view_url + "?id=" + id,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            // Only the first object is read; an empty array throws JSONException
                            // here, and every view keeps its layout text.
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            name.setText("Name : " + jsonObject.getString("full_name"));
                            city.setText("City : " + jsonObject.getString("city"));
                            verified_by.setText("Verified By : " + jsonObject.getString("verified_by"));
                            project_details.setText("Details : " + jsonObject.getString("project_details"));
                            Picasso.with(Vendor_Single_View.this).load(jsonObject.getString("image")).placeholder(R.drawable.default_user).fit().into(p_image);
                            // Empty links are hidden; the visible ones are numbered without gaps.
                            int p = 1;
                            for (int i = 0; i < 5; i++) {
                                // Final so each click listener keeps its own URL; a missing
                                // show_reel key throws and leaves this and later links unset.
                                final String link = jsonObject.getString("show_reel" + (i + 1));
                                if (link.equals("")) {
                                    links[i].setVisibility(View.GONE);
                                } else {
                                    // With only reels 2 and 4 filled, link2 reads "Link 1" and
                                    // link4 reads "Link 2", while links 1, 3 and 5 are gone.
                                    links[i].setText("Link " + p);
                                    p++;
                                    links[i].setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Hands the reel URL as given to whichever app can
                                            // view it.
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                                        }
                                    });
                                }
                            }
                        } catch (JSONException e) {
                            // Fields set before the failing key keep their new text; later ones
                            // keep the layout's.
                            e.printStackTrace();
                        }
                        progressDialog.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or server error, every view keeps its layout text.
                        progressDialog.dismiss();
                    }
                }
        );
        MySingelton.getmInstance(Vendor_Single_View.this).addToRequest(stringRequest);
    }
}
