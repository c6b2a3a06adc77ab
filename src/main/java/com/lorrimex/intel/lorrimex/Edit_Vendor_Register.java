/*
 * Lets a user edit an existing vendor's profile by loading the vendor and its country and
 * association choices from the server, filling the form, and posting the edited fields back. When
 * the screen opens with an id other than "0", fetch_vendor fills the static country and
 * association lists and the country_data rows, then restores the stored country and association.
 * The country listener then rebuilds the state list through state_list, and the state listener
 * rebuilds the city list through city_list. The fields coun, sta, cit and associat carry the
 * current choices between the listeners and the restore code, and a tapped profile picture is
 * downscaled and kept as Base64 in profile_image_data. register runs validate, posts the form and
 * passes the server's code to displayAlert, which on success saves the name and image to shared
 * preferences and closes the screen.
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

public class Edit_Vendor_Register extends AppCompatActivity {
    /**
     * These lists are static, so every instance of this screen shares them and they outlive it;
     * onCreate clears them before each load. Once filled, index 0 of each holds a placeholder,
     * which is why the code below treats position 0 or an index below 1 as no choice.
     */
    public static final List<String> list_country = new ArrayList<String>();
    public static final List<String> list_state = new ArrayList<String>();
    public static final List<String> list_city = new ArrayList<String>();
    /**
     * Request code passed to startActivityForResult and matched again in onActivityResult.
     */
    private static int PICK_IMAGE_REQUEST = 1;
    final List<String> list_payment_mode = new ArrayList<String>();
    /**
     * Built once, when the activity object is constructed, from the base link that
     * session.data_link() returns.
     */
    String reg_url = session.data_link()+"edit_save_vendor_data.php";
    EditText name,email, mobile,address;
    public static final List<String> list_association = new ArrayList<String>();
    Spinner payment_mode, vendor_type,reg_country, state, city;
    ImageView profile_image;
    /**
     * "0" means no image yet. fetch_vendor sets "1" for the image already on the server, and a
     * newly picked image replaces it with its Base64 JPEG text.
     */
    String profile_image_data = "0";
    ProgressDialog progressDialog;
    /**
     * Every country, state and city row from the server, duplicates included; state_list and
     * city_list filter it by coun and sta.
     */
    public List<Country_Data> country_data;
    TextView btn_register;
    /**
     * Current spinner choices, set to "" when a placeholder row is selected. coun, sta and cit
     * stay null until a listener or fetch_vendor sets them.
     */
    String coun, sta, cit, associat = "",v_type, pay_mode, type;
    Spinner association;
    String accept_term = "0";
    /**
     * "0" means no vendor to load. The same test also decides whether state_list and city_list
     * restore a stored selection.
     */
    String id ="0";
    /**
     * Set to 1 when the profile picture is tapped; onActivityResult uses a picked image only while
     * it is 1.
     */
    int img=0;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_vendors_register);
        try
        {
            // With no extras the exception is swallowed and id keeps its value "0". Then no vendor
            // is fetched and the restore blocks are skipped. A missing "id" key gives null here,
            // which the "0".equals check below treats as an edit.
            id=getIntent().getExtras().getString("id");
        }
        catch (Exception e)
        {
        }
        // One dialog is shared by fetch_vendor and register, and each of them dismisses it on
        // every path it handles.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        country_data = Collections.emptyList();
        // Collections.emptyList is immutable, so it is replaced here by a list that fetch_vendor
        // can append to.
        country_data = new ArrayList<Country_Data>();
        // On API 21 and above the status bar is painted black. setStatusBarColor only takes effect
        // with the system-bar-backgrounds flag set and the translucent flag cleared.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.color_black));

        }
        reg_country = (Spinner) findViewById(R.id.reg_country);
        state = (Spinner) findViewById(R.id.reg_state);
        city = (Spinner) findViewById(R.id.reg_city);
        association = (Spinner) findViewById(R.id.reg_association);
        profile_image =(ImageView)findViewById(R.id.profile_image);
        name = (EditText) findViewById(R.id.reg_full_name);
        email = (EditText) findViewById(R.id.reg_email);
        mobile = (EditText) findViewById(R.id.reg_mobile);
        btn_register = (TextView) findViewById(R.id.btn_register);
        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
        // Without these clears, reopening the screen would append to the old static entries,
        // duplicating both the placeholders and the values.
        list_country.clear();
        list_state.clear();
        list_city.clear();
        list_association.clear();

        association.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // A stored value that the list lacks is kept, as row 0 is all the spinner can show
                // for it.
                if (position == 0) {
                    if (list_association.contains(associat)) {
                        associat="";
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
                img=1;
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(
                        Intent.createChooser(intent, "Select Picture"),
                        PICK_IMAGE_REQUEST);
            }
        });

        reg_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // The placeholder country resets state and city to their placeholders and disables
                // them, so no state or city can be chosen without a country.
                if (position == 0) {
                    list_state.clear();
                    list_state.add("Select State");
                    state.setSelection(0);
                    list_city.clear();
                    list_city.add("Select City");
                    state.setEnabled(false);
                    city.setEnabled(false);
                    city.setSelection(0);
                    coun="";
                } else {
                    coun=list_country.get(reg_country.getSelectedItemPosition());
                    // list_state must be emptied first, because state_list appends its placeholder
                    // and states to whatever is already there.
                    list_state.clear();
                    state.setEnabled(true);
                    state_list();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
        state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // With no state chosen, the city list drops back to its placeholder and the city
                // spinner is locked.
                if (position == 0) {
                    city.setEnabled(false);
                    list_city.clear();
                    list_city.add("Select City");
                    city.setSelection(0);
                    sta="";
                }
                else
                {
                    sta=list_state.get(state.getSelectedItemPosition());
                    city.setEnabled(true);
                    // Clearing comes before city_list for the same reason: city_list only appends.
                    list_city.clear();
                    city_list();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
        city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // cit is read from the list by position, so it always matches the text shown in
                // the spinner.
                if (position == 0) {
                    cit="";
                } else {
                    cit=list_city.get(city.getSelectedItemPosition());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
       // fetch_vendor fills every spinner, so without an id the spinners keep no adapter and list
       // nothing.
       if(!"0".equals(id)) {
           fetch_vendor();
       }
    }
    /**
     * Builds the state list for coun from country_data in order of first appearance, skipping
     * repeats. For rows (A,S1,C1), (A,S1,C2), (A,S2,C3), (B,S3,C4) and coun A it gives ["Select
     * State","S1","S2"]. It then installs a fresh adapter.
     */
    public void state_list(){
        list_state.add("Select State");
        for (int k=0; k<country_data.size(); k++) {
            if(country_data.get(k).country.equals(coun)){
                if(!list_state.contains(country_data.get(k).state) )
                    list_state.add(country_data.get(k).state);
            }
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.support_simple_spinner_dropdown_item, list_state);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        state.setAdapter(dataAdapter);
        // In edit mode it reselects the stored state. If sta is missing, indexOf gives -1 and the
        // placeholder stays selected, which in turn blocks the city level.
        if(!id.equals("0")) {
            int k = list_state.indexOf(sta);
            if (k > 0) {
                state.setSelection(k);
            }

        }
    }
    /**
     * Fetches the lists and the vendor in one POST, with the id passed in the query string. The
     * reply holds three JSON parts, joined by the separator from session.breaker(): country rows,
     * associations, and the vendor record.
     */
    public void fetch_vendor(){
        progressDialog.show();
        String edit_data_url = session.data_link() + "edit_vendor_data.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, edit_data_url +"?id="+id,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Part order is fixed: index 0 holds country rows, 1 holds
                            // associations and 2 holds the vendor, each as an object wrapping a
                            // named array.
                            String[] separated = response.split(session.breaker());
                            // The placeholder goes in first so that it sits at index 0, matching
                            // the position-0 checks in the listeners.
                            list_country.add("Select Country");
                            JSONObject jsonObject = new JSONObject(separated[0]);
                            JSONArray jsonArray = jsonObject.getJSONArray("country_data_list");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jo = jsonArray.getJSONObject(i);
                                String country = jo.getString("country");
                                String state = jo.getString("state");
                                String city = jo.getString("city");
                                // list_country keeps each country once, in first-seen order, while
                                // country_data keeps every row for the state and city filters.
                                if (!list_country.contains(country))
                                    list_country.add(country);
                                country_data.add(new Country_Data(country, state, city));

                            }

                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(Edit_Vendor_Register.this, R.layout.support_simple_spinner_dropdown_item, list_country);
                            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            reg_country.setAdapter(dataAdapter);
                            // Association names are added without a duplicate check, so a name
                            // repeated by the server appears twice.
                            list_association.add("Select Association");
                            JSONObject jsonObject1 = new JSONObject(separated[1]);
                            jsonArray = jsonObject1.getJSONArray("association_data_list");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jo = jsonArray.getJSONObject(i);
                                String name = jo.getString("association");
                                    list_association.add(name);

                            }

                            ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(Edit_Vendor_Register.this, R.layout.support_simple_spinner_dropdown_item, list_association);
                            dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            association.setAdapter(dataAdapter1);

                            JSONObject jsonObject2 = new JSONObject(separated[2]);
                            jsonArray = jsonObject2.getJSONArray("vendor_user_single_data_list");
                            // Only the first vendor record is used. An empty array throws
                            // JSONException and ends the fill here.
                            JSONObject jo = jsonArray.getJSONObject(0);
                            String names = jo.getString("full_name");
                            String emails = jo.getString("email");
                            String mobiles = jo.getString("mobile");
                            String countrys = jo.getString("country");
                            String citys = jo.getString("city");
                            String states = jo.getString("state");
                            String p_image = jo.getString("image");
                            String associations = jo.getString("verified_by");
                            name.setText(names);
                            email.setText(emails);
                            mobile.setText(mobiles);
                            Picasso.with(Edit_Vendor_Register.this)
                                    .load(p_image)
                                    .placeholder(R.drawable.default_user)
                                    .fit()
                                    .into(profile_image);
                            // "1" stands for the image already on the server, so validate passes
                            // without a new pick and register sends "1" unless a new image
                            // replaces it.
                            profile_image_data ="1";
                            // The stored values must be set before the country selection below,
                            // because the listener cascade reads sta in state_list and cit in
                            // city_list to restore them.
                            coun=countrys;
                            sta=states;
                            cit=citys;
                            associat=associations;
                            if(!id.equals("0")) {
                                int k = list_association.indexOf(associations);
                                if (k > 0) {
                                    association.setSelection(k);
                                }
                            }
                            // Selecting the country fires its listener, which calls state_list.
                            // state_list selects sta, which fires the state listener, and that
                            // calls city_list, which selects cit, so one selection restores all
                            // three levels.
                            if(!id.equals("0")) {
                                int k = list_country.indexOf(countrys);
                                if (k > 0) {
                                    reg_country.setSelection(k);
                                }
                            }

                            progressDialog.dismiss();
                        } catch (JSONException e) {
                            // With malformed JSON the fill stops where it failed, and anything
                            // already set stays on screen.
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure only closes the dialog: no message is shown and the
                        // form stays empty.
                        progressDialog.dismiss();
                    }
                });
        MySingelton.getmInstance(this).addToRequest(stringRequest);
    }

    /**
     * Builds the city list for the pair coun and sta, with repeats removed. With the rows in the
     * state_list example, coun A and sta S1 give ["Select City","C1","C2"]. In edit mode it then
     * reselects cit when found.
     */
    public void city_list(){
        list_city.add("Select City");
        for (int k=0; k<country_data.size(); k++) {
            if(country_data.get(k).country.equals(coun)) {
                if (country_data.get(k).state.equals(sta)) {
                    if (!list_city.contains(country_data.get(k).city))
                        list_city.add(country_data.get(k).city);
                }
            }
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.support_simple_spinner_dropdown_item, list_city);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        city.setAdapter(dataAdapter);
        if(!id.equals("0")) {
            int k = list_city.indexOf(cit);
            if (k > 0) {
                city.setSelection(k);
            }

        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns no data and leaves profile_image_data as it was. Any decode or
        // encode failure leaves it as well, and says so in an alert.
        if (requestCode == PICK_IMAGE_REQUEST && data != null
                && data.getData() != null) {
            Uri filePath = data.getData();
            try {
                // The session helper decodes the chosen content at a requested size of 200 by 200.
                // A failure lands in the catch below.
                Bitmap bitmap = session.decodeSampledBitmapFromResource(this,filePath,200, 200);
                if(img==1)
                {
                    profile_image.setImageBitmap(bitmap);
                }
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // The bitmap is re-encoded as JPEG at full quality, and those bytes become the
                // upload text.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                byte[] byteArray = byteArrayOutputStream .toByteArray();
                if(img==1)
                {
                    // Base64.DEFAULT wraps the output with line breaks; the text goes into the
                    // image parameter unchanged.
                    profile_image_data = Base64.encodeToString(byteArray, Base64.DEFAULT);
                }
            } catch (Exception e) {
                session.alert(this, "Select Valid Image");
            }

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true with no items added leaves the options menu empty.
        return true;
    }

    /**
     * Does nothing unless validate passes. Otherwise it posts the image, name, mobile, email,
     * association and id to reg_url, and hands the reply to displayAlert.
     */
    public void register()
    {
        if(validate()) {
            progressDialog.show();
            // The dialog is shown only after validation passes. It is dismissed in displayAlert,
            // whatever code the server returns, or with an alert when the request or its reply fails.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, reg_url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        // The reply must be an array whose first object has code, message,
                        // username, password and image. A missing field or a non-array reply
                        // raises JSONException and shows "Session Timeout".
                        JSONArray array = new JSONArray(response);
                        JSONObject jsonObject = array.getJSONObject(0);
                        String code = jsonObject.getString("code");
                        String message = jsonObject.getString("message");
                        String username = jsonObject.getString("username");
                        String password = jsonObject.getString("password");
                        String image= jsonObject.getString("image");
                        displayAlert(code, message, image,password);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                        session.alert(Edit_Vendor_Register.this, "Session Timeout");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    session.alert(Edit_Vendor_Register.this, "Session Timeout");
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // The parameters are read when Volley builds the request, so they reflect the
                    // form at send time. associat is empty when the association placeholder is
                    // selected or no association was ever loaded.
                    Map<String, String> params = new HashMap<String, String>();
                    String full_names = name.getText().toString();
                    String mobiles = mobile.getText().toString();
                    String emails = email.getText().toString();
                    params.put("image", profile_image_data);
                    params.put("full_name", full_names);
                    params.put("mobile", mobiles);
                    params.put("email", emails);
                    params.put("association", associat);
                    params.put("id",id);
                    return params;
                }
            };
            MySingelton.getmInstance(Edit_Vendor_Register.this).addToRequest(stringRequest);
        }
    }

    /**
     * Each of the three known codes shows the server's message as a toast, and any other code
     * shows nothing. The dialog is closed at the end on every path.
     */
    public void  displayAlert(String code, String message, String image, String password){
        if(code.equals("input_error")){
            Toast.makeText(this, message,Toast.LENGTH_SHORT).show();
        }
        else if(code.equals("reg_success")){
            Toast.makeText(this, message,Toast.LENGTH_SHORT).show();
            // On success, the name from the form and the returned image are written to the shared
            // "session_lorrimex_app" preferences before the screen closes.
            SharedPreferences sharedpreferences = getSharedPreferences("session_lorrimex_app", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putString("name",name.getText().toString());
            editor.putString("image",image);
            editor.commit();
            finish();
        }
        else if(code.equals("reg_failed")){
            Toast.makeText(this, message,Toast.LENGTH_SHORT).show();
        }
        // This also runs after finish() on success, so the dialog is never left open as the screen
        // closes.
        progressDialog.dismiss();


    }
    /**
     * Checks the fields in a fixed order: image, name, mobile, then email. Only the first failure
     * is alerted, and it returns false. Country, state, city and association are not checked.
     */
    public boolean validate(){
        boolean valid = true;
        String full_names = name.getText().toString();
        String mobiles = mobile.getText().toString();
        String emails = email.getText().toString();

        // Only the initial "0" stops the form here. After fetch_vendor the value is "1", and after
        // a pick it is Base64 text, so either one passes.
        if (profile_image_data=="0"){
            session.alert(Edit_Vendor_Register.this,"Upload Profile Image");
            valid = false;
        }
        else if (full_names.equals("")){
            session.alert(Edit_Vendor_Register.this,"Enter Name");
            valid = false;
        }

        else if (mobiles.equals("")){
            session.alert(Edit_Vendor_Register.this,"Enter Mobile");
            valid = false;
        }
        else if (emails.equals("") || !Patterns.EMAIL_ADDRESS.matcher(emails).matches()){
            session.alert(Edit_Vendor_Register.this,"Enter Valid Email");
            valid = false;
        }

        return valid;
    }
}
