/*
 * Shows one user's profile, fetched by the id from the starting intent. onCreate binds the views,
 * appends the id to the barcode text, wires the chat and filmography buttons, then calls
 * user_single. user_single shows a progress dialog and posts the id to the single-view URL. The
 * first element of the reply fills the name, the photo and up to four film thumbnails. It also
 * appends text to each label, chooses a colour badge from the profile strength and numbers up to
 * five external links. The dialog is dismissed after a reply, after a network error, or in
 * onDestroy.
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class User_Single_View extends AppCompatActivity{
    /**
     * The id is added to this URL as a query parameter at request time, without URL encoding.
     */
    String user_single_view_url= session.data_link()+"user_list_single_view.php";
    TextView name;
    ImageView p_image;
    TextView chat_to_co;
    TextView barcode;
    TextView filmo;
    ImageView film_image1,film_image2,film_image3,film_image4;
    ProgressDialog progressDialog;
    /**
     * Read from the extras at the start of onCreate. The barcode, chat, filmography and request
     * code all use it.
     */
    String id="";
    TextView active_projects;
    TextView biography;
    TextView profile;
    TextView verified_by;
    TextView profile_strength;
    TextView link1;
    TextView link2;
    TextView link3;
    TextView link4;
    TextView link5;
    TextView available_date;
    ImageView profile_color;
    private PopupWindow pwindo;
    private PopupWindow pwindo1;
    int fi=0;
    int pl=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user__single__view);
        // The starting intent must carry extras. If "id" is absent, id becomes null and the
        // request URL ends in "?id=null".
        id=getIntent().getExtras().getString("id");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(this.getResources().getColor(R.color.color_black));
        }
        name=(TextView)findViewById(R.id.name);
        p_image=(ImageView)findViewById(R.id.p_image);
        profile_color=(ImageView)findViewById(R.id.profile_color);
        ImageButton back=(ImageButton)findViewById(R.id.ic_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        barcode=(TextView)findViewById(R.id.barcode);
        // The layout's text acts as a prefix. For example, "ID: " plus id "42" shows "ID: 42".
        barcode.setText(barcode.getText()+id);
        film_image1=(ImageView)findViewById(R.id.film_image1);
        film_image2=(ImageView)findViewById(R.id.film_image2);
        film_image3=(ImageView)findViewById(R.id.film_image3);
        film_image4=(ImageView)findViewById(R.id.film_image4);
        active_projects=(TextView)findViewById(R.id.active_projects);
        chat_to_co=(TextView)findViewById(R.id.chat_to_co);
        biography=(TextView)findViewById(R.id.biography);
        profile=(TextView)findViewById(R.id.profile);
        verified_by=(TextView)findViewById(R.id.verified_by);
        profile_strength=(TextView)findViewById(R.id.profile_strength);
        link1=(TextView)findViewById(R.id.link1);
        link2=(TextView)findViewById(R.id.link2);
        link3=(TextView)findViewById(R.id.link3);
        link4=(TextView)findViewById(R.id.link4);
        link5=(TextView)findViewById(R.id.link5);
        available_date=(TextView)findViewById(R.id.available_dates);
        filmo=(TextView)findViewById(R.id.all_filmography);
        chat_to_co.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the chat screen in send mode for this user id, with a fixed table value.
                Intent in=new Intent(User_Single_View.this,chat_message.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("id", id);
                mBundle.putString("table", "Film and Television");
                mBundle.putString("view", "send");
                in.putExtras(mBundle);
                startActivity(in);
            }
        });
        filmo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the filmography list for this user, passing the id as register_id with a
                // fixed category.
                Intent in=new Intent(v.getContext(),Flimography_Subcategory.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("category", "Films and Television");
                mBundle.putString("register_id", id);
                in.putExtras(mBundle);
                startActivity(in);
            }
        });
        // The dialog must be created here, before user_single shows it and before onDestroy can
        // dismiss it.
        progressDialog=new ProgressDialog(this);
        progressDialog.setMessage("Please Wait");
        user_single();
    }

    /**
     * Closes the dialog if the screen goes before the reply, so its window does not outlive it.
     */
    @Override
    protected void onDestroy() {
        progressDialog.dismiss();
        super.onDestroy();
    }

    public void user_single(){
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, user_single_view_url+"?id="+id, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray ja=new JSONArray(response);
                    // Only the first element is used. An empty array, or any missing key further
                    // down, throws JSONException. That skips the rest of the filling, but the
                    // dialog is still dismissed below.
                    JSONObject jo=ja.getJSONObject(0);
                    final String names=jo.getString("full_name");
                    final String p_image1=jo.getString("image");
                    name.setText(names);
                    // The default user drawable shows until the photo loads, and fit() scales the
                    // image to the view's measured size.
                    Picasso.with(User_Single_View.this).load(p_image1).placeholder(R.drawable.default_user).fit().into(p_image);
                    final String f_img1=jo.getString("film_image1");
                    final String f_img2=jo.getString("film_image2");
                    final String f_img3=jo.getString("film_image3");
                    final String f_img4=jo.getString("film_image4");
                    final String f_id1=jo.getString("film_id1");
                    final String f_id2=jo.getString("film_id2");
                    final String f_id3=jo.getString("film_id3");
                    final String f_id4=jo.getString("film_id4");
                    final String contact_info=jo.getString("contact_info");
                    chat_to_co.setText("Chat To "+contact_info);
                    // pk counts the film slots whose id is "0". Such a slot is hidden INVISIBLE,
                    // so the other thumbnails keep their positions. For example, ids
                    // "12","0","0","7" give pk 2 and leave two blank gaps. When all four ids are
                    // "0", pk reaches 4 and the whole row and the filmography link are removed.
                    int pk=0;
                    if(f_id1.equals("0")) {
                        film_image1.setVisibility(View.INVISIBLE);
                        pk++;
                    }
                    if(f_id2.equals("0")) {
                        pk++;
                        film_image2.setVisibility(View.INVISIBLE);
                    }
                    if(f_id3.equals("0")) {
                        pk++;
                        film_image3.setVisibility(View.INVISIBLE);
                    }
                    if(f_id4.equals("0")) {
                        pk++;
                        film_image4.setVisibility(View.INVISIBLE);
                    }
                    if(pk==4) {
                        LinearLayout li=(LinearLayout)findViewById(R.id.film_list);
                        li.setVisibility(View.GONE);
                        filmo.setVisibility(View.GONE);
                    }
                    // Each handler captures its slot's film id from this reply. An INVISIBLE
                    // thumbnail receives no touches, so a "0" slot never opens Film_Single_View.
                    film_image1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent in=new Intent(User_Single_View.this,Film_Single_View.class);
                            Bundle mBundle = new Bundle();
                            mBundle.putString("id", f_id1);
                            in.putExtras(mBundle);
                            startActivity(in);
                        }
                    });
                    film_image2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent in=new Intent(User_Single_View.this,Film_Single_View.class);
                            Bundle mBundle = new Bundle();
                            mBundle.putString("id", f_id2);
                            in.putExtras(mBundle);
                            startActivity(in);
                        }
                    });
                    film_image3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent in=new Intent(User_Single_View.this,Film_Single_View.class);
                            Bundle mBundle = new Bundle();
                            mBundle.putString("id", f_id3);
                            in.putExtras(mBundle);
                            startActivity(in);
                        }
                    });
                    film_image4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent in=new Intent(User_Single_View.this,Film_Single_View.class);
                            Bundle mBundle = new Bundle();
                            mBundle.putString("id", f_id4);
                            in.putExtras(mBundle);
                            startActivity(in);
                        }
                    });
                    // All four images are requested, including those for slots hidden above.
                    Picasso.with(User_Single_View.this).load(f_img1).fit().into(film_image1);
                    Picasso.with(User_Single_View.this).load(f_img2).fit().into(film_image2);
                    Picasso.with(User_Single_View.this).load(f_img3).fit().into(film_image3);
                    Picasso.with(User_Single_View.this).load(f_img4).fit().into(film_image4);
                    String active_projects1=jo.getString("active_projects");
                    String biographys=jo.getString("biography");
                    String profiles=jo.getString("profile");
                    String verified_bys=jo.getString("verified_by");
                    String profile_strengths=jo.getString("profile_strength");
                    final String youtubes=jo.getString("youtube");
                    final String youtubes2=jo.getString("youtube2");  final String youtubes3=jo.getString("youtube3");  final String youtubes4=jo.getString("youtube4");  final String youtubes5=jo.getString("youtube5");
                    String available_dates=jo.getString("available_dates");
                    // The strength chooses the badge: "Active" is orange, "Master" green and
                    // "Learner" yellow. The matches are exact and case-sensitive, so any other
                    // value leaves profile_color as the layout set it. Each badge is drawn through
                    // CircleTransform, and Glide caches it on disk.
                    if(profile_strengths.equals("Active")) {
                        Glide.with(User_Single_View.this).load(R.drawable.orange_image).crossFade().thumbnail(0.5f).bitmapTransform(new CircleTransform(User_Single_View.this)).diskCacheStrategy(DiskCacheStrategy.ALL).into(profile_color);
                    }
                    if(profile_strengths.equals("Master")) {
                        Glide.with(User_Single_View.this).load(R.drawable.green_image).crossFade().thumbnail(0.5f).bitmapTransform(new CircleTransform(User_Single_View.this)).diskCacheStrategy(DiskCacheStrategy.ALL).into(profile_color);

                    }
                    if(profile_strengths.equals("Learner")) {
                        Glide.with(User_Single_View.this).load(R.drawable.yellow_image).crossFade().thumbnail(0.5f).bitmapTransform(new CircleTransform(User_Single_View.this)).diskCacheStrategy(DiskCacheStrategy.ALL).into(profile_color);
                    }
                    // Like the barcode, these labels keep their layout text as a prefix. The value
                    // is appended once, since user_single runs once per onCreate.
                    active_projects.setText(active_projects.getText() + active_projects1);
                    biography.setText(biography.getText()+biographys);
                    profile.setText(profile.getText()+profiles);
                    verified_by.setText(verified_by.getText()+verified_bys);
                    // The strength label is replaced rather than appended to.
                    profile_strength.setText(profile_strengths);
                    link1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // Opens the captured URL with ACTION_VIEW. Any exception, such as
                                // having no app that can handle the URL, is swallowed, so the tap
                                // does nothing.
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(youtubes));
                                startActivity(browserIntent);
                            }catch (Exception e1){

                            }
                        }
                    });
                    link2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(youtubes2));
                                startActivity(browserIntent);
                            }catch (Exception e1){

                            }
                        }
                    });
                    link3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(youtubes3));
                                startActivity(browserIntent);
                            }catch (Exception e1){

                            }
                        }
                    });
                    link4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(youtubes4));
                                startActivity(browserIntent);
                            }catch (Exception e1){

                            }
                        }
                    });
                    link5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(youtubes5));
                                startActivity(browserIntent);
                            }catch (Exception e1){

                            }
                        }
                    });
                    // p numbers only the visible links, in order. For example, if only youtube2
                    // and youtube4 are set, link2 shows "Link 1", link4 shows "Link 2", and the
                    // other three are removed. A value that is non-empty but not a usable URL
                    // still gets a number.
                    int p=1;
                    if(youtubes.equals("")){
                        link1.setVisibility(View.GONE);
                    }
                    else{
                        link1.setText("Link " + String.valueOf(p));
                        p++;
                    }
                    if(youtubes2.equals("")){
                        link2.setVisibility(View.GONE);
                    }
                    else{
                        link2.setText("Link " + String.valueOf(p));
                        p++;
                    }
                    if(youtubes3.equals("")){
                        link3.setVisibility(View.GONE);
                    }
                    else{
                        link3.setText("Link " + String.valueOf(p));
                        p++;
                    }
                    if(youtubes4.equals("")){
                        link4.setVisibility(View.GONE);
                    }
                    else{
                        link4.setText("Link " + String.valueOf(p));
                        p++;
                    }
                    if(youtubes5.equals("")){
                        link5.setVisibility(View.GONE);
                    }
                    else{
                        // This is the last slot, so p is not incremented.
                        link5.setText("Link " + String.valueOf(p));
                    }

                    available_date.setText(available_date.getText()+available_dates);
                } catch (JSONException e) {
                    // On a parse failure the views filled before the failing key keep their
                    // values, and the handlers attached so far stay active.
                    e.printStackTrace();
                }

                // The dialog closes after both a parsed reply and a parse failure.
                progressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
            }
        });
        // The request gets a 5000 ms timeout and zero retries, so it makes one attempt only, and
        // the backoff multiplier has no effect. A timeout reaches the error listener, which closes
        // the dialog.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingelton.getmInstance(this).addToRequest(stringRequest);
    }
}
