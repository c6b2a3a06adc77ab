/*
 * Loads an existing event registration from the server, fills an edit form with it, and posts the
 * edited fields back. onCreate binds the views and listeners, clears the static lists, and
 * requests the record through fetch_event, whose response carries three JSON parts: location rows,
 * association names and the stored record. The country, state and city spinners cascade: a country
 * choice sets coun and rebuilds the state list through state_list, and a state choice sets sta and
 * rebuilds the city list through city_list. Each of those lists is filtered from the rows kept in
 * country_data and preselects the stored value. Picking a picture replaces profile_image_data with
 * Base64 JPEG text. register runs validate, posts the form fields with the event id, and
 * displayAlert acts on the code the server returns.
 */
package com.lorrimex.intel.lorrimex;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Edit_Event_Register extends AppCompatActivity {
    /**
     * These lists are static, so they outlive the activity and are shared by every instance;
     * onCreate clears them before each load. Each list gets a placeholder row at index 0 before
     * its real entries.
     */
    public static final List<String> list_country = new ArrayList<>();
    public static final List<String> list_state = new ArrayList<>();
    public static final List<String> list_city = new ArrayList<>();
    final List<String> list_payment_mode = new ArrayList<>();
    /**
     * Request code passed to startActivityForResult and matched again in onActivityResult.
     */
    private static int PICK_IMAGE_REQUEST = 1;
    public static final List<String> list_association = new ArrayList<>();

    Spinner reg_country,state,city,payment_mode,event_category,event_profile,association;
    EditText name,email,mobile,address,project_detail,show_reel1,show_reel2,show_reel3,show_reel4,show_reel5;
    ImageView profile_image;
    ProgressDialog progressDialog;
    /**
     * Only associat gets the empty-string initializer; the other strings stay null until a spinner
     * callback or fetch_event assigns them.
     */
    String coun,cit,sta,type,eve_cate,eve_prof,pay_mode,v_type,associat = "";
    String reg_url = session.data_link()+"edit_save_event_data.php";
    CheckBox terms;
    TextView btn_register;
    /**
     * Holds "0" until an image exists, "1" once the stored image is shown after the fetch, or
     * Base64 JPEG text after a picture is picked. validate rejects the "0" state, and getParams
     * sends the value as image.
     */
    String profile_image_data = "0";
    String accept_term ="0";
    /**
     * Id of the event being edited, read from the launching intent and sent back with the save.
     */
    String id = "0";
    /**
     * Set to 1 when the profile image is tapped; onActivityResult applies the picked picture only
     * while it is 1.
     */
    int img = 0;
    /**
     * Every location row from the fetch, duplicates kept, so that state_list and city_list can
     * filter it. onCreate reassigns it to an ArrayList because the list from
     * Collections.emptyList() cannot be added to.
     */
    public List<Country_Data> country_data = Collections.emptyList();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_events_register);
        // With no extras, getExtras() returns null, and the swallowed exception leaves id at "0".
        try {
            id = getIntent().getExtras().getString("id");

        } catch (Exception e) {
        }
        country_data = new ArrayList<>();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        // setStatusBarColor exists from Lollipop on, and it takes effect only with the
        // system-bar-background flag set and the translucent-status flag cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.color_black));
        }

        reg_country = (Spinner) findViewById(R.id.reg_country);
        state = (Spinner) findViewById(R.id.reg_state);
        city = (Spinner) findViewById(R.id.reg_city);
        association = (Spinner) findViewById(R.id.reg_association);

        profile_image = (ImageView) findViewById(R.id.profile_image);
        name = (EditText) findViewById(R.id.reg_full_name);
        email = (EditText) findViewById(R.id.reg_email);
        mobile = (EditText) findViewById(R.id.reg_mobile);
        address = (EditText) findViewById(R.id.reg_address);
        project_detail = (EditText) findViewById(R.id.reg_project_detail);
        show_reel1 = (EditText) findViewById(R.id.reg_show_reel_link1);
        show_reel2 = (EditText) findViewById(R.id.reg_show_reel_link2);
        show_reel3 = (EditText) findViewById(R.id.reg_show_reel_link3);
        show_reel4 = (EditText) findViewById(R.id.reg_show_reel_link4);
        show_reel5 = (EditText) findViewById(R.id.reg_show_reel_link5);
        btn_register = (TextView) findViewById(R.id.btn_register);

        // The tap only submits if validate passes inside register.
        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
        // Because the lists are static, a reopened screen would otherwise append a second copy of
        // every entry.
        list_country.clear();
        list_state.clear();
        list_city.clear();
    list_association.clear();

        association.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView,
                                       int position, long id) {
                // Position 0 is the "Select Association" placeholder, sent as an empty string; a
                // stored value that the list lacks is kept, as that row is all the spinner can show
                // for it.
                if (position == 0) {
                    if (list_association.contains(associat)) {
                        associat = "";
                    }

                } else {
                    associat = list_association.get(association.getSelectedItemPosition());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }
        });

        profile_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img = 1;
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);

            }
        });

        // Position 0 is the placeholder: the state and city lists fall back to their own
        // placeholders, and both spinners are disabled. Any other row sets coun before calling
        // state_list, because state_list filters on coun.
        reg_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView,
                                       int position, long id) {
                if (position == 0) {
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
                    // The value is read by position, which works because the spinner adapter is
                    // backed by list_country itself.
                    coun = list_country.get(reg_country.getSelectedItemPosition());
                    list_state.clear();
                    state.setEnabled(true);
                    state_list();

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }
        });
        // Same pattern one level down: sta must be set before city_list runs, since city_list
        // matches on both coun and sta.
        state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView,
                                       int position, long id) {
                if (position == 0) {
                    city.setEnabled(false);
                    list_city.clear();
                    list_city.add("Select City");
                    city.setSelection(0);
                    sta = "";

                } else {
                    sta = list_state.get(state.getSelectedItemPosition());
                    city.setEnabled(true);
                    list_city.clear();
                    city_list();

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }
        });
        // The city choice only records cit, and position 0 maps to an empty string.
        city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView,
                                       int position, long id) {
                if (position == 0) {
                    cit = "";

                } else {
                    cit = list_city.get(city.getSelectedItemPosition());

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }
        });
        if (id != "0") {
          // Until fetch_event answers, the country and association spinners have no adapter and
          // offer no options.
          fetch_event();


        }
    }

    /**
     * Posts the id as a query parameter and expects a response that session.breaker() splits into
     * three JSON documents, read in order: country_data_list, association_data_list and
     * event_user_single_data_list. Any JSONException, including one from an empty record array,
     * skips the remaining steps and only dismisses the dialog. A network error likewise only
     * dismisses the dialog, with no alert.
     */
    public void fetch_event() {
        progressDialog.show();
        String edit_data_url = session.data_link() + "edit_event_data.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, edit_data_url + "?id=" + id, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    String separated[] = response.split(session.breaker());

                    // The placeholder goes first so that real entries start at index 1. This is
                    // why the selections below require an index above 0.
                    list_country.add("Select Country");
                    JSONObject jsonObject = new JSONObject(separated[0]);

                    JSONArray jsonArray = jsonObject.getJSONArray("country_data_list");
                    // Countries are deduplicated for the spinner, while every row is kept in
                    // country_data. For example, rows (A, S1, C1) and (A, S2, C2) give a
                    // list_country of [Select Country, A] and two country_data entries.
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jo = jsonArray.getJSONObject(i);


                        String country = jo.getString("country");
                        String state = jo.getString("state");
                        String city = jo.getString("city");
                        if (!list_country.contains(country)) {
                            list_country.add(country);
                        }

                        country_data.add(new Country_Data(country, state, city));
                    }
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(Edit_Event_Register.this, R.layout.support_simple_spinner_dropdown_item, list_country);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    reg_country.setAdapter(dataAdapter);


                    list_association.add("Select Association");
                    JSONObject jsonObject1 = new JSONObject(separated[1]);

                    // Association names are added as they arrive, with no duplicate check, unlike
                    // the countries.
                    jsonArray = jsonObject1.getJSONArray("association_data_list");
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jo = jsonArray.getJSONObject(i);


                        String association = jo.getString("association");
                        list_association.add(association);

                    }
                    ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(Edit_Event_Register.this, R.layout.support_simple_spinner_dropdown_item, list_association);
                    dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    association.setAdapter(dataAdapter1);


                    JSONObject jsonObject2 = new JSONObject(separated[2]);

                    jsonArray = jsonObject2.getJSONArray("event_user_single_data_list");
                    // Only the first record is read; an empty array makes getJSONObject throw, so
                    // control lands in the catch.
                    for (int i = 0; i < 1; i++) {

                        JSONObject jo = jsonArray.getJSONObject(i);
                        String full_names = jo.getString("full_name");
                        String emails = jo.getString("email");
                        String mobiles = jo.getString("mobile");
                        String countrys = jo.getString("country");
                        String citys = jo.getString("city");
                        String states = jo.getString("state");

                        String p_image = jo.getString("image");
                        String associations = jo.getString("verified_by");
                        String project_details = jo.getString("project_details");
                        String youtubes = jo.getString("show_reel1");
                        String youtubes2 = jo.getString("show_reel2");
                        String youtubes3 = jo.getString("show_reel3");
                        String youtubes4 = jo.getString("show_reel4");
                        String youtubes5 = jo.getString("show_reel5");
                           project_detail.setText(project_details);
                            name.setText(full_names);
                            email.setText(emails);
                            mobile.setText(mobiles);
                        // Picasso loads the stored image asynchronously and shows default_user
                        // while the load is in progress.
                        Picasso.with(Edit_Event_Register.this)
                                .load(p_image)
                                .placeholder(R.drawable.default_user)
                                .fit()
                                .into(profile_image);
                      // Marks an existing image so that validate accepts the form without a new
                      // pick. "1" is what gets sent unless a picked picture replaces it.
                      profile_image_data = "1";
                        show_reel1.setText(youtubes);
                        show_reel2.setText(youtubes2);
                        show_reel3.setText(youtubes3);
                        show_reel4.setText(youtubes4);
                        show_reel5.setText(youtubes5);

                        // Kept as the current values so that the spinner callbacks, state_list and
                        // city_list can preselect them after each list is rebuilt.
                        coun = countrys;
                        sta = states;
                        cit = citys;
                        associat = associations;

                        if (!id.equals("0")) {
                            // indexOf returns -1 for a value that is not listed and 0 only for the
                            // placeholder, so k > 0 selects a real match only.
                            int k = list_association.indexOf(associations);
                            if (k > 0) {

                                association.setSelection(k);
                            }
                        }

                        if (!id.equals("0")) {
                            int k = list_country.indexOf(countrys);
                            if (k > 0) {
                                // Selecting the country fires its listener, which builds the state
                                // list and selects sta. The state listener then builds the city
                                // list and selects cit.
                                reg_country.setSelection(k);


                            }
                        }
                    }

              progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
               progressDialog.dismiss();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            progressDialog.dismiss();
            }
        });
        MySingelton.getmInstance(Edit_Event_Register.this).addToRequest(stringRequest);


    }

    /**
     * Acts only on the picker request, and only when it carries a Uri. The picture is decoded
     * through session.decodeSampledBitmapFromResource with 200 by 200 as the requested size. A
     * failure anywhere in the try block is caught and shown as an alert, and profile_image_data
     * keeps its previous value.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == PICK_IMAGE_REQUEST && data != null && data.getData() != null) {
            Uri uri = data.getData();

            try {

                Bitmap bitmap = session.decodeSampledBitmapFromResource(Edit_Event_Register.this, uri, 200, 200);

                if (img == 1) {
                    profile_image.setImageBitmap(bitmap);
                }
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // The JPEG is compressed at quality 100, and Base64.DEFAULT inserts line breaks
                // into the encoded text that is posted as image.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);

                byte[] byteArray = byteArrayOutputStream .toByteArray();
                if (img == 1) {
                    profile_image_data = Base64.encodeToString(byteArray, Base64.DEFAULT);
                }
            } catch (Exception ex) {
                session.alert(Edit_Event_Register.this, "Select Valid Image");
            }
        }
    }


    /**
     * Appends to list_state, so the caller clears it first. It adds the placeholder, then each
     * distinct state of coun in the order the rows arrive, and swaps in a new adapter. For
     * example, rows (A,S1), (A,S2), (A,S1) and (B,S3) with coun A give [Select State, S1, S2]. The
     * stored sta is then reselected if it is found.
     */
    public void state_list() {
        list_state.add("Select State");
        for (int k = 0; k < country_data.size(); k++) {

            if (country_data.get(k).country.equals(coun)) {

                if (!list_state.contains(country_data.get(k).state)) {
                    list_state.add(country_data.get(k).state);
                }

            }
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(Edit_Event_Register.this, R.layout.support_simple_spinner_dropdown_item, list_state);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        state.setAdapter(dataAdapter);


        if (!id.equals("0")) {
            int k = list_state.indexOf(sta);
            if (k > 0) {

                state.setSelection(k);
            }
        }


    }

    /**
     * Returns true without adding items, so the options menu has no entries.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }


    /**
     * Works like state_list but filters on both coun and sta, so a city listed only under another
     * state or country is left out. It also appends, so it relies on the caller clearing list_city
     * first.
     */
    public void city_list() {
        list_city.add("Select City");
        for (int k = 0; k < country_data.size(); k++) {

            if (country_data.get(k).country.equals(coun) && country_data.get(k).state.equals(sta)) {

                if (!list_city.contains(country_data.get(k).city)) {
                    list_city.add(country_data.get(k).city);
                }

            }

        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(Edit_Event_Register.this, R.layout.support_simple_spinner_dropdown_item, list_city);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        city.setAdapter(dataAdapter);
        if (!id.equals("0")) {
            int k = list_city.indexOf(cit);
            if (k > 0) {

                city.setSelection(k);
            }
        }


    }

    /**
     * Nothing is sent unless validate passes. The field values are read in getParams when Volley
     * builds the request body, not at the moment of the tap.
     */
    public void register() {
        if (validate()) {
             progressDialog.show();
            // The dialog is dismissed in displayAlert, or with an alert on a JSON parse failure and
            // in the error listener.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, reg_url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        // The reply must be a JSON array whose first object has all five keys. A
                        // missing key or a non-JSON reply falls to the catch and shows the same
                        // alert as a network error.
                        JSONArray jsonArray = new JSONArray(response);
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        String code = jsonObject.getString("code");
                        String message = jsonObject.getString("message");
                        String username = jsonObject.getString("username");
                        String password = jsonObject.getString("password");
                        String image = jsonObject.getString("image");
                        displayAlert(code, message, image, password);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                        session.alert(Edit_Event_Register.this, "Session Timeout");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    session.alert(Edit_Event_Register.this, "Session Timeout");
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    String full_names = name.getText().toString();
                    String mobiles = mobile.getText().toString();
                    String emails = email.getText().toString();
                  params.put("image", profile_image_data);
                    params.put("full_name", full_names);
                    params.put("mobile", mobiles);
                    params.put("email", emails);
                    params.put("project_detail", project_detail.getText().toString());
                    params.put("show_reel1", show_reel1.getText().toString());
                    params.put("show_reel2", show_reel2.getText().toString());
                    params.put("show_reel3", show_reel3.getText().toString());
                    params.put("show_reel4", show_reel4.getText().toString());
                    params.put("show_reel5", show_reel5.getText().toString());
                    // associat stays empty if neither the spinner nor the fetch has set it.
                    params.put("association", associat);
                    // The id links this save to the event that fetch_event loaded.
                    params.put("id", id);

                    return params;
                }
            };
            MySingelton.getmInstance(Edit_Event_Register.this).addToRequest(stringRequest);
        }
    }

    /**
     * Shows the server message for input_error, reg_success and reg_failed. Only reg_success also
     * stores the entered name and the returned image in the session_lorrimex_app preferences and
     * closes the screen. Any other code shows nothing but still dismisses the dialog.
     */
    public void displayAlert(String code, String message, String image, String password) {
        if (code.equals("input_error")) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        } else if (code.equals("reg_success")) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            SharedPreferences sharedpreferences = getSharedPreferences("session_lorrimex_app", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedpreferences.edit();
          editor.putString("name", name.getText().toString());
            editor.putString("image", image);
            // commit writes synchronously, so the values are saved before finish() runs.
            editor.commit();

            finish();
        } else if (code.equals("reg_failed")) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
       progressDialog.dismiss();
    }


    public boolean validate() {
        boolean valid = true;
        String full_names = name.getText().toString();
        String mobiles = mobile.getText().toString();
        String emails = email.getText().toString();
        if (profile_image_data == "0") {
            valid = false;
            session.alert(Edit_Event_Register.this, "Upload Profile Image");
        } else if (full_names.equals("")) {
            valid = false;
            session.alert(this, "Enter Name");
        } else if (mobiles.equals("")) {
            valid = false;
            session.alert(this, "Enter Mobile");
        }

        else if (emails.equals("") || !android.util.Patterns.EMAIL_ADDRESS.matcher(emails).matches()) {
            valid = false;
            session.alert(this, "Enter Valid Email");
        }
        return valid;
    }
}
