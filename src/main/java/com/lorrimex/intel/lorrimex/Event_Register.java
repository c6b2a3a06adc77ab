/*
 * Builds a registration form for events, fills its dropdowns from server lists, and posts the
 * filled form to the server with Volley. onCreate wires the views, clears the shared lists and
 * starts one request per list. Each list request adds a placeholder entry before its reply
 * arrives, so position 0 of every spinner means "nothing chosen". Spinner listeners copy the
 * chosen text into string fields, and picking a country or state reloads the lists below it.
 * Pressing register runs validate, posts the form through getParams, and displayAlert routes the
 * reply to a payment screen or a username screen.
 */
package com.lorrimex.intel.lorrimex;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Patterns;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity behind the event registration screen; the selected values live in plain String fields
 * that the spinner listeners set and that getParams and validate read.
 */
public class Event_Register extends AppCompatActivity {

    /**
     * Shared by fetch_event and register; each path dismisses it on success and on failure.
     */
    ProgressDialog progressDialog;
    TextView term_click;
    /**
     * Filled locally in onCreate, so unlike the static lists it needs no server request.
     */
    final List<String> list_payment_mode = new ArrayList<String>();
    /**
     * Static lists outlive any one Activity instance, which is why onCreate clears them all before
     * any request adds entries to them.
     */
    public static final List<String> list_event_category = new ArrayList<String>();
    public static final List<String> list_event_profile = new ArrayList<String>();
    public static final List<String> list_country = new ArrayList<String>();
    public static final List<String> list_state = new ArrayList<String>();
    public static final List<String> list_city = new ArrayList<String>();
    /**
     * Request code passed to startActivityForResult and matched again in onActivityResult.
     */
    private static int PICK_IMAGE_REQUEST = 1;
    public static final List<String> list_association = new ArrayList<String>();
    Spinner event_category, event_profile, reg_country, state, city,payment_mode,association;
    /**
     * These URLs are built once, when the Activity is constructed, from the base returned by
     * session.data_link().
     */
    String reg_url = session.data_link() + "event_register.php";
    String event_category_url = session.data_link() + "event_category_list.php";
    String event_profile_url = session.data_link() + "event_profile_list.php";
    String country_url = session.data_link() + "country_list.php";
    String state_url = session.data_link() + "state_list.php";
    String city_url = session.data_link() + "city_list.php";
    /**
     * Sent as the "image" parameter; it becomes Base64 JPEG data once a picture is picked in
     * onActivityResult.
     */
    String profile_image_data = "0";
    CheckBox terms;
    ImageView profile_image;
    EditText name, mobile, email, address,project_detail,show_reel1,show_reel2,show_reel3,show_reel4,show_reel5;
    TextView btn_register;
    /**
     * accept_term stays "0" until the terms checkbox is ticked. id stays "0" when no "id" extra
     * arrives, because the catch below leaves it unchanged. The list choices stay "" (nothing
     * chosen) until their spinner has a list.
     */
    String coun = "", sta = "", cit = "", eve_cate = "", eve_prof = "",accept_term = "0",id = "0",associat = "",pay_mode, type, v_type;
    String association_url = session.data_link() + "association_list.php";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events_register);
        // getExtras() returns null when the Intent carries no extras, and the empty catch swallows
        // that exception.
        try {
            id = getIntent().getExtras().getString("id");
        }catch (Exception e){ }

        // Title and message are set now, but the dialog is only shown by fetch_event or register.
        progressDialog = new ProgressDialog(Event_Register.this);         //loading dialog
        progressDialog.setTitle("Loading");
        progressDialog.setMessage("Please wait...");

        // setStatusBarColor exists only from API 21 (Lollipop), so older devices keep the default
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {                   //change status bar color
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(this.getResources().getColor(R.color.color_black));
        }

        event_category = (Spinner) findViewById(R.id.reg_event_category);
        event_profile = (Spinner) findViewById(R.id.reg_event_profile);
        reg_country = (Spinner) findViewById(R.id.reg_country);
        state = (Spinner) findViewById(R.id.reg_state);
        city = (Spinner) findViewById(R.id.reg_city);
        association = (Spinner) findViewById(R.id.reg_association);
        payment_mode = (Spinner) findViewById(R.id.reg_payment_mode);
        profile_image = (ImageView) findViewById(R.id.profile_image);
        name = (EditText) findViewById(R.id.reg_full_name);
        email = (EditText) findViewById(R.id.reg_email);
        mobile = (EditText) findViewById(R.id.reg_mobile);
        address = (EditText) findViewById(R.id.reg_address);
        term_click = (TextView)findViewById(R.id.term_click);
        // The terms link opens the term activity and leaves this form open underneath it.
        term_click.setOnClickListener(new  View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Intent in = new Intent(Event_Register.this,term.class);
                startActivity(in);
            }
        });
        project_detail = (EditText) findViewById(R.id.reg_project_detail);
        show_reel1 = (EditText) findViewById(R.id.reg_show_reel_link1);
        show_reel2= (EditText) findViewById(R.id.reg_show_reel_link2);
        show_reel3 = (EditText) findViewById(R.id.reg_show_reel_link3);
        show_reel4 = (EditText) findViewById(R.id.reg_show_reel_link4);
        show_reel5= (EditText) findViewById(R.id.reg_show_reel_link5);
        terms = (CheckBox) findViewById(R.id.reg_terms);
        btn_register = (TextView) findViewById(R.id.btn_register);

        // All checks and sending happen in register; the button only starts it.
        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                register();
            }
        });

        // Clearing must come before the list calls below, because each call adds its placeholder
        // first and position 0 has to be that placeholder.
        list_country.clear();
        list_state.clear();
        list_city.clear();
        list_event_category.clear();
        list_event_profile.clear();
        list_association.clear();
        list_payment_mode.clear();

        // These requests run concurrently, so their replies may set spinner adapters in any order.
        event_category_list();
        event_profile_list();
        country_list();
        // At this point coun is still empty, so state_list sends an empty country and city_list
        // sends an empty country and state.
        state_list();
        city_list();
        association_list();

        // Index 0 is the "Select Association" placeholder, so it maps to an empty value; validate
        // does not check this field.
        association.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {          //association Spinner Action
                if (i == 0) {
                    associat = "";
                } else {
                    associat = list_association.get(association.getSelectedItemPosition());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
         // Mirrors the checkbox into accept_term as "1" or "0", which validate reads.
         terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (terms.isChecked()){
                    accept_term= "1";
                }
                else {
                    accept_term = "0";
                }
            }
        });
        // Order matters: position 0 is the placeholder and position 1 is "Pay Online", which
        // displayAlert treats differently.
        list_payment_mode.add("Select Payment Mode");
        list_payment_mode.add("Pay Online");
        list_payment_mode.add("NEFT");


        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.support_simple_spinner_dropdown_item, list_payment_mode);  //payment_type Items
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        payment_mode.setAdapter(dataAdapter);

        // Sets pay_mode to "" on the placeholder, or to the chosen label such as "NEFT".
        payment_mode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 0) {
                    pay_mode = "";
                } else {
                    pay_mode = list_payment_mode.get(payment_mode.getSelectedItemPosition());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // img is set to 1 here so that onActivityResult knows the picked image belongs to the
        // profile view.
        profile_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                img = 1;
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);
            }
        });

        // Drives the dependent dropdowns: a real country reloads states, while the placeholder
        // resets states and cities to their placeholders.
        reg_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {          //Country Spinner Action
                if (i == 0) {
                    // The lists are reset to a single placeholder and both dependent spinners are
                    // disabled, so no stale state or city stays selectable.
                    list_state.clear();
                    list_state.add("Select State");
                    state.setSelection(0);
                    list_city.clear();
                    list_city.add("Select City");
                    state.setEnabled(false);
                    city.setEnabled(false);
                    city.setSelection(0);
                    coun = "";
                } else {
                    // The list index matches the spinner position because the list backs the
                    // adapter set in country_list.
                    coun = list_country.get(reg_country.getSelectedItemPosition());
                    list_state.clear();
                    state.setEnabled(true);
                    // list_state is cleared just before this call so the placeholder that
                    // state_list adds lands at index 0 again.
                    state_list();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Category choice feeds eve_cate, the first field that validate checks.
        event_category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {          //category Spinner Action
                if (i == 0) {
                    eve_cate = "";
                } else {
                    eve_cate = list_event_category.get(event_category.getSelectedItemPosition());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Profile choice feeds eve_prof, the second field that validate checks.
        event_profile.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {          //profile Spinner Action
                if (i == 0) {
                    eve_prof = "";
                } else {
                    eve_prof = list_event_profile.get(event_profile.getSelectedItemPosition());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Works like the country listener one level down: a real state reloads cities for the
        // current coun and sta.
        state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {          //state Spinner Action
                if (i == 0) {
                    city.setEnabled(false);
                    list_city.clear();
                    list_city.add("Select City");
                    city.setSelection(0);
                    sta = "";
                } else {
                    sta = list_state.get(state.getSelectedItemPosition());
                    city.setEnabled(true);
                    list_city.clear();
                    // city_list reads both coun and sta, so sta must be assigned before this call,
                    // as it is above.
                    city_list();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Sets cit from the city list; validate rejects an empty value.
        city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {          //city Spinner Action
                if (i == 0) {
                    cit = "";
                } else {
                    cit = list_city.get(city.getSelectedItemPosition());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // Loads an existing record into the form when an id was passed to this screen.
        if(id != "0") {
            fetch_event();
        }

    }
    /**
     * Fills only the name and the picture from the server record; the other fields it reads are
     * not shown in the form.
     */
    public void fetch_event(){
        progressDialog.show();
        String event_single_view_url  = session.data_link()  + "event_list_single_view.php";     //single event view

        // The id goes in the query string of a POST that has no body; no custom retry policy is
        // set, unlike the list requests.
        final StringRequest stringRequest = new StringRequest(Request.Method.POST,
                event_single_view_url +"?id=" + id,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            // Only the first element of the reply array is used.
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            String names = jsonObject.getString("full_name");
                            // These values are read and discarded, but getString throws
                            // JSONException for a missing key, so a reply lacking any of them
                            // skips setting the name and image.
                            jsonObject.getString("city");
                            String p_image1 = jsonObject.getString("image");
                            jsonObject.getString("verified_by");
                            jsonObject.getString("show_reel1");
                            jsonObject.getString("show_reel2");
                            jsonObject.getString("show_reel3");
                            jsonObject.getString("show_reel4");
                            jsonObject.getString("show_reel5");

                            name.setText(names);
                            // Picasso shows default_user while loading and scales the result to
                            // the ImageView's size.
                            Picasso.with(Event_Register.this)
                                    .load(p_image1)
                                    .placeholder(R.drawable.default_user)
                                    .fit()
                                    .into(profile_image);

                            progressDialog.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        progressDialog.dismiss();
                    }
                }) {

        };

        MySingelton.getmInstance(Event_Register.this).addToRequest(stringRequest);



    }
    /**
     * Same pattern as the other list loaders: add the placeholder, request the list, append each
     * entry's field, then bind a new adapter.
     */
    public void association_list() {
        list_association.add("Select Association");
        final StringRequest stringRequest = new StringRequest(Request.Method.POST,
                association_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);

                            // Entries are appended after the placeholder, so a reply of three
                            // associations gives a four-item spinner.
                            for (int count = 0; count < jsonArray.length(); count++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(count);
                                String name = jsonObject.getString("association");
                                list_association.add(name);
                            }

                            // A new adapter is set on every reply, which also fires onItemSelected
                            // for position 0.
                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(Event_Register.this, R.layout.support_simple_spinner_dropdown_item, list_association);
                            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            association.setAdapter(dataAdapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A reply that is not a JSON array, or lacks the "association" key, is
                            // reported with the same alert as a network error.
                            session.alert(Event_Register.this, "Session Timeout");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        session.alert(Event_Register.this, "Session Timeout");
                    }
                }) {

        };
        // 5000 ms timeout with zero retries, so one slow reply ends in the error alert.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingelton.getmInstance(this).addToRequest(stringRequest);
    }

    /**
     * Loads categories into list_event_category under its placeholder.
     */
    public void event_category_list() {
        list_event_category.add("Select Category");
        final StringRequest stringRequest = new StringRequest(Request.Method.POST,
                event_category_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);

                            for (int count = 0; count < jsonArray.length(); count++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(count);
                                String name = jsonObject.getString("event_category");
                                list_event_category.add(name);
                            }

                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(Event_Register.this, R.layout.support_simple_spinner_dropdown_item, list_event_category);
                            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            event_category.setAdapter(dataAdapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            session.alert(Event_Register.this, "Session Timeout");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        session.alert(Event_Register.this, "Session Timeout");
                    }
                }) {

        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingelton.getmInstance(this).addToRequest(stringRequest);
    }

    /**
     * Loads profiles into list_event_profile under its placeholder.
     */
    public void event_profile_list() {
        list_event_profile.add("Select Profile");
        final StringRequest stringRequest = new StringRequest(Request.Method.POST,
                event_profile_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);

                            for (int count = 0; count < jsonArray.length(); count++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(count);
                                String name = jsonObject.getString("event_profile");
                                list_event_profile.add(name);
                            }

                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(Event_Register.this, R.layout.support_simple_spinner_dropdown_item, list_event_profile);
                            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            event_profile.setAdapter(dataAdapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            session.alert(Event_Register.this, "Session Timeout");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        session.alert(Event_Register.this, "Session Timeout");
                    }
                }) {

        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingelton.getmInstance(this).addToRequest(stringRequest);
    }


    /**
     * Loads countries; binding its adapter fires the country listener at position 0, which resets
     * states and cities.
     */
    public void country_list() {
        list_country.add("Select Country");
        final StringRequest stringRequest = new StringRequest(Request.Method.POST,
                country_url,               //post url
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);

                            for (int count = 0; count < jsonArray.length(); count++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(count);
                                String name = jsonObject.getString("country");
                                list_country.add(name);
                            }

                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(Event_Register.this, R.layout.support_simple_spinner_dropdown_item, list_country);
                            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            reg_country.setAdapter(dataAdapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            session.alert(Event_Register.this, "Session Timeout");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        session.alert(Event_Register.this, "Session Timeout");
                    }
                }) {

        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingelton.getmInstance(this).addToRequest(stringRequest);
    }

    /**
     * Becomes 1 once the profile image is tapped; onActivityResult only updates the view and data
     * when it is 1.
     */
    int img = 0;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns no data, so nothing changes and profile_image_data keeps its
        // previous value.
        if (requestCode == PICK_IMAGE_REQUEST && data != null && data.getData() != null) {
            Uri uri = data.getData();
            Bitmap bitmap = null;
            try {

                try {
                    // If the Uri cannot be opened, bitmap stays null. The compress call below then
                    // throws, and the outer catch shows an alert, leaving the old image and
                    // profile_image_data as they were.
                    bitmap = session.decodeUri(Event_Register.this, uri, 400);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // JPEG at quality 25 keeps the Base64 text that is sent in the form body small.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 25, byteArrayOutputStream);
                byte[] byteArray = byteArrayOutputStream.toByteArray();

                if (img == 1) {
                    profile_image.setImageBitmap(bitmap);
                }

                if (img == 1) {
                    // Base64.DEFAULT inserts line breaks into the encoded text; it is sent as it
                    // is.
                    profile_image_data = Base64.encodeToString(byteArray, Base64.DEFAULT);
                }
            } catch (Exception e) {
                // Any failure while decoding or compressing leaves the previous image in place.
                session.alert(Event_Register.this, "Select Valid Image");
            }
        }
    }

    /**
     * Requests the states of the current coun and appends them under a fresh placeholder; callers
     * must clear list_state first.
     */
    public void state_list() {
        list_state.add("Select State");
        String cate1 = "";
        if (coun != null) {
            try {
                // Encoding keeps spaces and symbols valid in the query, for example "Tamil Nadu"
                // becomes "Tamil+Nadu".
                cate1 = URLEncoder.encode(coun, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // Example URL: state_url + "?country=India" once India is selected.
        final StringRequest stringRequest = new StringRequest(Request.Method.POST,
                state_url + "?country=" + cate1,               //post url
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);

                            for (int count = 0; count < jsonArray.length(); count++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(count);
                                String name = jsonObject.getString("state");
                                list_state.add(name);
                            }

                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(Event_Register.this, R.layout.support_simple_spinner_dropdown_item, list_state);
                            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            state.setAdapter(dataAdapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            session.alert(Event_Register.this, "Session Timeout");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        session.alert(Event_Register.this, "Session Timeout");
                    }
                }) {

        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingelton.getmInstance(this).addToRequest(stringRequest);

    }


    /**
     * Returns true without inflating any items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Requests the cities for both coun and sta; callers clear list_city first so the placeholder
     * stays at index 0.
     */
    public void city_list() {
        list_city.add("Select City");

        String cate1 = "";
        if (coun != null) {
            try {
                cate1 = URLEncoder.encode(coun, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        String cate2 = "";
        if (sta != null) {
            try {
                cate2 = URLEncoder.encode(sta, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // Example URL: city_url + "?country=India&state=Tamil+Nadu".
        final StringRequest stringRequest = new StringRequest(Request.Method.POST,
                city_url + "?country=" + cate1 + "&state=" + cate2,               //post url
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);

                            for (int count = 0; count < jsonArray.length(); count++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(count);
                                String name = jsonObject.getString("city");
                                list_city.add(name);
                            }

                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(Event_Register.this, R.layout.support_simple_spinner_dropdown_item, list_city);
                            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            city.setAdapter(dataAdapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            session.alert(Event_Register.this, "Session Timeout");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        session.alert(Event_Register.this, "Session Timeout");
                    }
                }) {

        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingelton.getmInstance(this).addToRequest(stringRequest);

    }

    /**
     * Nothing is sent unless validate passes. The dialog opened here is closed in displayAlert, or
     * with an alert in the error listener or when the reply can't be read.
     */
    public void register() {
        // validate has already shown its own alert when it returns false.
        if (validate()) {
            progressDialog.show();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, reg_url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                // The reply must be an array whose first object has code, message,
                                // username and password, or the catch treats it as a failure.
                                JSONArray jsonArray = new JSONArray(response);
                                JSONObject jsonObject = jsonArray.getJSONObject(0);
                                String code = jsonObject.getString("code");
                                String message = jsonObject.getString("message");
                                String username = jsonObject.getString("username");
                                String password = jsonObject.getString("password");

                                // The dialog stays open until displayAlert dismisses it.
                                displayAlert(code, message, username, password);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                progressDialog.dismiss();
                                session.alert(Event_Register.this, "Session Timeout");
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            progressDialog.dismiss();
                            session.alert(Event_Register.this, "Session Timeout");
                        }
                    }) {
                // Volley calls this when it builds the request body, so the field values are read
                // at send time, not when register was pressed.
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    String full_names = name.getText().toString();
                    String mobiles = mobile.getText().toString();
                    String emails = email.getText().toString();
                    String add = address.getText().toString();

                    // Carries "0" when no image was picked.
                    params.put("image", profile_image_data);
                    params.put("payment_mode",pay_mode);
                    params.put("address", add);
                    params.put("full_name", full_names);
                    params.put("mobile", mobiles);
                    params.put("email", emails);
                    params.put("project_detail",project_detail.getText().toString());
                    params.put("show_reel1",show_reel1.getText().toString());
                    params.put("show_reel2",show_reel2.getText().toString());
                    params.put("show_reel3",show_reel3.getText().toString());
                    params.put("show_reel4",show_reel4.getText().toString());
                    params.put("show_reel5",show_reel5.getText().toString());
                    // The spinner-backed values are sent as the chosen text, or "" for a
                    // placeholder where validate allowed it, such as association.
                    params.put("association",associat);
                    params.put("event_category",eve_cate);
                    params.put("event_profile",eve_prof);
                    params.put("country", coun);
                    params.put("state", sta);
                    params.put("city", cit);


                    return params;
                }
            };

            MySingelton.getmInstance(this).addToRequest(stringRequest);
        }

    }

    /**
     * Acts on the server's code: "input_error" and "reg_failed" only show the message, and
     * "reg_success" moves on to the next screen and closes this one.
     */
    public void displayAlert(String code, String message , String username , String password) {

        if (code.equals("input_error")) {
            Toast.makeText(Event_Register.this, message, Toast.LENGTH_SHORT).show();
        } else if (code.equals("reg_success")) {
            Toast.makeText(Event_Register.this, message, Toast.LENGTH_SHORT).show();
              // pay_mode holds the string taken from list_payment_mode, so this branch is taken
              // when the second entry is chosen.
              if(pay_mode =="Pay Online"){
                  Intent in = new Intent(Event_Register.this,PaymentActivity.class);
                  Bundle mBundle = new Bundle();
                  mBundle.putString("category", "register");
                  mBundle.putString("table", "event");
                  mBundle.putString("username", username);
                  mBundle.putString("password", password);
                  // The amount is a fixed value here, not taken from the server reply.
                  mBundle.putString("amount", "390");
                  in.putExtras(mBundle);
                  startActivity(in);
              }else {
                  Intent in = new Intent(Event_Register.this, username_show.class);
                  Bundle mBundle = new Bundle();
                  mBundle.putString("username", username);
                  mBundle.putString("password", password);
                  // Passes the label of the selected payment mode, for example "NEFT".
                  mBundle.putString("payment_mode", list_payment_mode.get(payment_mode.getSelectedItemPosition()));
                  in.putExtras(mBundle);
                  startActivity(in);
              }
            // finish() closes the form so the back button does not return to it after a successful
            // registration.
            finish();
        } else if (code.equals("reg_failed")) {
            Toast.makeText(Event_Register.this, message, Toast.LENGTH_SHORT).show();
        }
        // Runs for every code, including unknown ones that show no message.
        progressDialog.dismiss();
    }

    /**
     * Checks the fields in a fixed order and alerts only the first failure; for example, an empty
     * name with a bad email shows just "Enter Name".
     */
    public boolean validate() {
        boolean result = true;
        String full_names = name.getText().toString();
        String mobiles = mobile.getText().toString();
        String emails = email.getText().toString();
        String addresss = address.getText().toString();
        // These fields hold "" only when their placeholder is selected or nothing has been chosen
        // yet.
        if (eve_cate == "") {
            session.alert(this, "Select Category");
            result = false;
        } else if (eve_prof == "") {
            session.alert(this, "Select Profile");
            result = false;
          } else if (full_names.equals("")) {
            session.alert(this, "Enter Name");
            result = false;
        }  else if (mobiles.equals("")) {
            session.alert(this, "Enter Mobile");
            result = false;
        } else if (emails.equals("") || !Patterns.EMAIL_ADDRESS.matcher(emails).matches()) {
            session.alert(this, "Enter Valid Email");
            result = false;
        }  else if (addresss.equals("")) {
            session.alert(this, "Enter Address");
            result = false;
        } else if (coun == "") {
            session.alert(this, "Select Country");
            result = false;
        } else if (sta == "") {
            session.alert(this, "Select State");
            result = false;
        } else if (cit == "") {
            session.alert(this, "Select City");
            result = false;
        }else if (pay_mode == "") {
            session.alert(this, "Select Payment Mode");
            result = false;
        }else if (accept_term == "0") {
            session.alert(this, "Accept Terms & Condition.");
            result = false;
        }
        return result;
    }

}
