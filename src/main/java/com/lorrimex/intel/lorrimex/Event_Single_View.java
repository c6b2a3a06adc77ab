/*
 * Shows one event, fetched by the id that Event_List passes in. onCreate binds the views and shows
 * the contact view only to logged-in users of type "Guest". It sends chat taps to chat_message,
 * appends the id to the barcode text, and then calls event_single. event_single shows a progress
 * dialog, posts the id and fills the name, city, verifier, project details, photo and up to five
 * numbered links from the first element of the JSON array in the reply. A parse failure or a
 * network error dismisses the dialog and shows the same "Session Timeout" alert.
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
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Event_Single_View extends AppCompatActivity {
    /**
     * event_single adds the id as the query parameter "id" without URL-encoding it.
     */
    String event_single_view_url = session.data_link() + "event_list_single_view.php";
    TextView name, city, verified_by, project_details, link1, link2, link3, link4, link5, chat, contact, profile, barcode;
    ImageView p_image, profile_color, film_image1, film_image2, film_image3, film_image4;
    String id = "";
    ProgressDialog progressDialog;
    int fi = 0, pl = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event__single__view);
        // This replaces the "" default. If the key is missing, getString gives null, and string
        // concatenation then puts the text "null" into the barcode and the URL.
        id = getIntent().getExtras().getString("id");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.color_black));
        }

        final ImageButton back = (ImageButton) findViewById(R.id.ic_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        name = (TextView) findViewById(R.id.name);
        city = (TextView) findViewById(R.id.city);
        verified_by = (TextView) findViewById(R.id.verified_by);
        project_details = (TextView) findViewById(R.id.project_details);
        link1 = (TextView) findViewById(R.id.link1);
        link2 = (TextView) findViewById(R.id.link2);
        link3 = (TextView) findViewById(R.id.link3);
        link4 = (TextView) findViewById(R.id.link4);
        link5 = (TextView) findViewById(R.id.link5);
        chat = (TextView) findViewById(R.id.chat);
        contact = (TextView) findViewById(R.id.contact);
        // contact is made visible only when the user is logged in and user_type is exactly
        // "Guest"; otherwise it keeps the visibility set in the layout.
        if (session.isLoggedin(Event_Single_View.this)) {
            if (session.session_value("user_type", Event_Single_View.this).equals("Guest")) {
                contact.setVisibility(View.VISIBLE);
            }
        }

        // chat_message gets this event's id, the table name "Event" and the view mode "send".
        chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(Event_Single_View.this, chat_message.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("id", id);
                mBundle.putString("table", "Event");
                mBundle.putString("view", "send");
                in.putExtras(mBundle);
                startActivity(in);
            }
        });

        p_image = (ImageView) findViewById(R.id.p_image);
        profile_color = (ImageView) findViewById(R.id.profile_color);
        barcode = (TextView) findViewById(R.id.barcode);
        // The id is appended to whatever text the layout gives barcode, once per onCreate.
        barcode.setText(barcode.getText() + id);

        // The dialog must exist before event_single runs, because that method shows it and both
        // callbacks dismiss it.
        progressDialog = new ProgressDialog(Event_Single_View.this);
        progressDialog.setTitle("Loading");
        progressDialog.setMessage("Please Wait");
        event_single();
    }

    private PopupWindow pwindo, pwindo1;

    public void event_single() {
        progressDialog.show();
        // Like the list screen, this posts with an empty body and the id in the query.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, event_single_view_url + "?id=" + id,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            // Only the first element is used; an empty array throws JSONException
                            // and leads to the alert.
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            // These are final so that the click listeners below can capture them.
                            final String names = jsonObject.getString("full_name");
                            final String citys = jsonObject.getString("city");
                            final String p_image1 = jsonObject.getString("image");
                            final String veri_by = jsonObject.getString("verified_by");
                            final String project_details1 = jsonObject.getString("project_details");
                            // All ten keys are read before any view is changed, so if any key is
                            // missing the catch runs and the screen keeps its layout defaults.
                            final String youtubes = jsonObject.getString("show_reel1");
                            final String youtubes2 = jsonObject.getString("show_reel2");
                            final String youtubes3 = jsonObject.getString("show_reel3");
                            final String youtubes4 = jsonObject.getString("show_reel4");
                            final String youtubes5 = jsonObject.getString("show_reel5");
                            verified_by.setText("Verified By : " + veri_by);
                            name.setText("Name : " + names);
                            city.setText("City : " + citys);
                            project_details.setText("Project Details : " + project_details1);
                            // default_user is shown until the image loads or if it fails; fit()
                            // scales the image to the ImageView's measured size.
                            Picasso.with(Event_Single_View.this).load(p_image1).placeholder(R.drawable.default_user).fit().into(p_image);
                            // Every link gets a listener, even one hidden below; a view set to
                            // GONE cannot be tapped, so an empty URL is never opened.
                            link1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(youtubes));
                                    startActivity(browserIntent);
                                }
                            });
                            link2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(youtubes2));
                                    startActivity(browserIntent);
                                }
                            });
                            link3.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(youtubes3));
                                    startActivity(browserIntent);
                                }
                            });
                            link4.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(youtubes4));
                                    startActivity(browserIntent);
                                }
                            });
                            link5.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(youtubes5));
                                    startActivity(browserIntent);
                                }
                            });

                            // p numbers only the visible links, so gaps never show. For example,
                            // with reels 2 and 4 set and the others empty, link2 reads "Link 1",
                            // link4 reads "Link 2", and links 1, 3 and 5 are hidden.
                            int p = 1;
                            if (youtubes.equals("")) {
                                link1.setVisibility(View.GONE);
                            } else {
                                link1.setText("Link " + String.valueOf(p));
                                p++;
                            }

                            if (youtubes2.equals("")) {
                                link2.setVisibility(View.GONE);
                            } else {
                                link2.setText("Link " + String.valueOf(p));
                                p++;
                            }

                            if (youtubes3.equals("")) {
                                link3.setVisibility(View.GONE);
                            } else {
                                link3.setText("Link " + String.valueOf(p));
                                p++;
                            }

                            if (youtubes4.equals("")) {
                                link4.setVisibility(View.GONE);
                            } else {
                                link4.setText("Link " + String.valueOf(p));
                                p++;
                            }

                            if (youtubes5.equals("")) {
                                link5.setVisibility(View.GONE);
                            } else {
                                // No increment is needed after the fifth link, because no later
                                // link reads p.
                                link5.setText("Link " + String.valueOf(p));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Any malformed or incomplete reply is reported as "Session Timeout",
                            // the same message as a network error.
                            session.alert(Event_Single_View.this, "Session Timeout");
                        }
                        // This runs after a parsed reply and after a parse failure alike, so the
                        // dialog closes on every reply.
                        progressDialog.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        // This request keeps Volley's default retry policy, unlike the list
                        // screen's single five-second attempt.
                        session.alert(Event_Single_View.this, "Session Timeout");
                    }
                }
        );

        MySingelton.getmInstance(Event_Single_View.this).addToRequest(stringRequest);
    }

}
