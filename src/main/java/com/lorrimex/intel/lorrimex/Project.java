/*
 * Collects a new project's details and posts them to project_register.php together with user_id
 * and user_type read from session. Category and sub-category spinners use fixed lists. The
 * country, state and city spinners cascade: onCreate ends by calling country_list, choosing a
 * country calls state_list, and choosing a state calls city_list, and each call fills a static
 * list from the server and gives its spinner a new adapter. Selection listeners copy the chosen
 * text into cat, sub_cat, coun, sta and cit, storing an empty string when the prompt at position 0
 * is chosen. onActivityResult turns a picked image into Base64 JPEG text, register runs validate
 * before sending, and displayAlert handles the server's reply.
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

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Project extends AppCompatActivity {
    EditText project_name,description,estimate,duration;
    ImageView profile_image;
    Spinner category,sub_category,reg_country,state,city;
    /**
     * Static, so every instance of this activity shares these five lists. onCreate clears them
     * before adding prompts. Once filled, each list starts with a prompt entry, and the listeners
     * treat that entry as no choice.
     */
    public static final List<String> list_category = new ArrayList<String>();
    public static final List<String> list_sub_category = new ArrayList<String>();
    public static final List<String> list_country = new ArrayList<String>();
    public static final List<String> list_state = new ArrayList<String>();
    public static final List<String> list_city = new ArrayList<String>();
    String v_type,type;
    TextView btn_register;
    /**
     * reg_url, country_url, state_url and city_url all share the base from session.data_link();
     * the state and city requests add query parameters to theirs.
     */
    String reg_url = session.data_link()+"project_register.php";
    /**
     * Current selections, changed only by the spinner listeners. An empty string means the prompt
     * is selected or nothing has been chosen yet, and these exact strings are sent in the
     * registration form.
     */
    String cat = "";
    String sub_cat = "";
    /**
     * "0" marks that no image has been picked. onActivityResult replaces it with Base64 text, and
     * validate rejects the form while it is still "0".
     */
    String profile_image_data = "0";
    String country_url = session.data_link()+"country_list.php";
    String state_url = session.data_link()+"state_list.php";
    String city_url = session.data_link()+"city_list.php";
    String coun = "", sta = "", cit = "";
    int img = 0;
    ProgressDialog progressDialog;
    /**
     * Request code passed to startActivityForResult and matched in onActivityResult to recognise
     * the picker's reply.
     */
    private static int PICK_IMAGE_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project);
        // Shown by register while the registration request runs, and dismissed in each of its
        // response paths.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.color_black));
        }

        project_name = (EditText)findViewById(R.id.project_name);
        description = (EditText)findViewById(R.id.description);
        estimate = (EditText)findViewById(R.id.estimate);
        duration = (EditText)findViewById(R.id.duration);

        category = (Spinner)findViewById(R.id.reg_category);
        sub_category = (Spinner)findViewById(R.id.reg_subcategory);
        reg_country = (Spinner)findViewById(R.id.reg_country);
        state = (Spinner)findViewById(R.id.reg_state);
        city = (Spinner)findViewById(R.id.reg_city);

        profile_image = (ImageView)findViewById(R.id.profile_image);
        btn_register = (TextView)findViewById(R.id.btn_register);

        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });

        // Clearing comes first because the lists are static and would otherwise still hold entries
        // from an earlier instance of this screen.
        list_category.clear();
        list_sub_category.clear();
        list_country.clear();
        list_state.clear();
        list_city.clear();

        // Index 0 is the prompt, which the category listener treats as no category; the other two
        // strings are the values that listener compares against.
        list_category.add("Select Category");
        list_category.add("Film and Television");
        list_category.add("Event");


        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                R.layout.support_simple_spinner_dropdown_item, list_category);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        category.setAdapter(dataAdapter);

        // Holds only the prompt until a category is chosen.
        list_sub_category.add("Select Sub Category");
        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(this,
                R.layout.support_simple_spinner_dropdown_item, list_sub_category);
        dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sub_category.setAdapter(dataAdapter1);


        category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                // Choosing the prompt resets the sub-category list in place and notifies the
                // current adapter, which is built over this same static list.
                if(position == 0){
                    list_sub_category.clear();
                    list_sub_category.add("Select Sub Category");
                    ((ArrayAdapter<?>) sub_category.getAdapter()).notifyDataSetChanged();
                    cat = "";

                }
                else{
                    // The selected text is read back from list_category at the spinner's current
                    // position.
                    cat = list_category.get(category.getSelectedItemPosition());

                    // Each branch rebuilds the sub-category list with its prompt first and gives
                    // the spinner a new adapter over it. "Sports Tv", "Television" and "Web
                    // Series" appear under both categories.
                    if(cat == "Film and Television"){
                        list_sub_category.clear();
                        list_sub_category.add("Select Sub Category");
                        list_sub_category.add("Ad Films");
                        list_sub_category.add("Documentaries");
                        list_sub_category.add("Films");
                        list_sub_category.add("Music Vedio");
                        list_sub_category.add("News Tv");
                        list_sub_category.add("Short Films");
                        list_sub_category.add("Sports Tv");
                        list_sub_category.add("Television");
                        list_sub_category.add("Web Series");
                        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(Project.this,
                                R.layout.support_simple_spinner_dropdown_item, list_sub_category);
                        dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        sub_category.setAdapter(dataAdapter1);

                    }
                    else if(cat == "Event") {
                        list_sub_category.clear();
                        list_sub_category.add("Select Sub Category");
                        list_sub_category.add("Birthday");
                        list_sub_category.add("Corporate");
                        list_sub_category.add("Entertainment");
                        list_sub_category.add("Exhibition");
                        list_sub_category.add("Institution");
                        list_sub_category.add("Political");
                        list_sub_category.add("Sports Tv");
                        list_sub_category.add("Television");
                        list_sub_category.add("Web Series");
                        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(Project.this,
                                R.layout.support_simple_spinner_dropdown_item, list_sub_category);
                        dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        sub_category.setAdapter(dataAdapter1);


                    }

                    // Enabled for any category other than the prompt; the prompt branch above does
                    // not disable it.
                    sub_category.setEnabled(true);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }
        });

        reg_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                // Choosing the country prompt resets the state and city lists to their prompts,
                // disables both spinners and empties coun.
                if(position == 0){

                    list_state.clear();
                    list_state.add("Select State");
                    state.setSelection(0);

                    list_city.clear();
                    list_city.add("Select City");

                    state.setEnabled(false);
                    city.setEnabled(false);

                    city.setSelection(0);
                    coun = "";

                }
                else{
                    // coun must be set before state_list runs, because state_list builds its URL
                    // from it.
                    coun =  list_country.get(reg_country.getSelectedItemPosition());
                    // Emptied here because state_list adds its prompt on top of whatever the list
                    // already holds.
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

                if(position == 0){
                    city.setEnabled(false);
                    list_city.clear();
                    list_city.add("Select City");
                    city.setSelection(0);
                    sta = "";

                }
                else{

                    // sta is set before city_list runs, because city_list builds its URL from both
                    // coun and sta.
                    sta =  list_state.get(state.getSelectedItemPosition());
                    city.setEnabled(true);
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

                if(position == 0){

                    cit = "";

                }
                else{

                    cit =  list_city.get(city.getSelectedItemPosition());

                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }
        });

        sub_category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                if(position == 0){

                    sub_cat = "";

                }
                else{

                    sub_cat =  list_sub_category.get(sub_category.getSelectedItemPosition());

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
                    // Opens a chooser for any image type; the choice comes back to
                    // onActivityResult under PICK_IMAGE_REQUEST.
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);

            }
        });

        // Called last, after every listener is attached, so the country spinner's adapter arrives
        // with its listener already in place.
        country_list();
    }

    /**
     * The caller must empty list_city first; this adds the prompt at once, and the response
     * refills the list with the prompt and its cities.
     */
    public void city_list(){
        list_city.add("Select City");

        // A null coun or sta is sent as an empty value; each is URL-encoded so spaces and symbols
        // keep their meaning in the query.
        String cate1 ="";
        if (coun != null) {
            try {
                cate1 = URLEncoder.encode(coun, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        String cate2 ="";
        if (sta != null) {
            try {
                cate2 = URLEncoder.encode(sta, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // Example: coun "United Kingdom" and sta "Greater London" give
        // city_list.php?country=United+Kingdom&state=Greater+London.
        final String url = city_url+"?country="+cate1+"&state="+cate2;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try
                        {
                            JSONArray jsonArray = new JSONArray(response);
                            // Cleared again only after the body parses, so a malformed response
                            // leaves the list as the caller left it, holding just the prompt.
                            list_city.clear();
                            list_city.add("Select City");

                            for (int count = 0 ; count < jsonArray.length() ; count++)
                            {
                                JSONObject jsonObject = jsonArray.getJSONObject(count);
                                String name = jsonObject.getString("city");

                                list_city.add(name);
                            }
                            // A new adapter is built over list_city after each successful
                            // response.
                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(Project.this,
                                    R.layout.support_simple_spinner_dropdown_item, list_city);
                            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            city.setAdapter(dataAdapter);
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    // Network errors are ignored here, so list_city keeps only its prompt.
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                    }
                });

        MySingelton.getmInstance(Project.this).addToRequest(stringRequest);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items to the menu.
        return true;
    }

    public void country_list(){
        // list_country was emptied in onCreate, so the prompt lands at index 0 and the server's
        // countries follow it.
        list_country.add("Select Country");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, country_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try
                        {
                            // Unlike state_list and city_list, this does not clear the list on
                            // response, so it relies on being called once per onCreate.
                            JSONArray jsonArray = new JSONArray(response);

                            for (int count = 0 ; count < jsonArray.length() ; count++)
                            {
                                JSONObject jsonObject = jsonArray.getJSONObject(count);
                                String name = jsonObject.getString("country");

                                list_country.add(name);
                            }
                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(Project.this,
                                    R.layout.support_simple_spinner_dropdown_item, list_country);
                            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            reg_country.setAdapter(dataAdapter);
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // A failed country request shows a "Session Timeout" alert.
                        session.alert(Project.this, "Session Timeout");
                    }
                });

        MySingelton.getmInstance(Project.this).addToRequest(stringRequest);
    }

    /**
     * The caller must empty list_state first, and the response refills it; the request is built
     * from coun, so coun has to be set before this is called.
     */
    public void state_list(){
        list_state.add("Select State");

        String cate1 ="";
        if (coun != null) {
            try {
                cate1 = URLEncoder.encode(coun, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // Example: coun "United Kingdom" gives state_list.php?country=United+Kingdom; the country
        // travels in the query and the POST has no form parameters.
        final String url = state_url+"?country="+cate1;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try
                        {
                            JSONArray jsonArray = new JSONArray(response);
                            // Rebuilt only after a successful parse; a failure leaves just the
                            // prompt added before the request.
                            list_state.clear();
                            list_state.add("Select State");

                            for (int count = 0 ; count < jsonArray.length() ; count++)
                            {
                                JSONObject jsonObject = jsonArray.getJSONObject(count);
                                String name = jsonObject.getString("state");

                                list_state.add(name);
                            }
                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(Project.this,
                                    R.layout.support_simple_spinner_dropdown_item, list_state);
                            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            state.setAdapter(dataAdapter);
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                    }
                });

        MySingelton.getmInstance(Project.this).addToRequest(stringRequest);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is compared; the null checks below skip a reply that carries no
        // image URI.
        if(requestCode == PICK_IMAGE_REQUEST) {
            if (data != null && data.getData() != null) {
                Uri filePath = data.getData();
                try {
                    // Passes 200 by 200 as the target size to the session helper; both the preview
                    // and the uploaded data come from this one bitmap.
                    Bitmap bitmap = session.decodeSampledBitmapFromResource(this,filePath,200, 200);
                    profile_image.setImageBitmap(bitmap);
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    // Quality 100 keeps the JPEG at full quality. Base64.DEFAULT breaks the text
                    // into lines, and the result replaces the "0" marker so validate accepts the
                    // image.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                    profile_image_data = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
                } catch (Exception e) {
                    // Any failure while decoding or encoding shows this alert and leaves
                    // profile_image_data unchanged, which is "0" if no image was picked before.
                    session.alert(this,"Enter Image");
                }

            }
        }
    }

    public void register(){

        // When validate fails, nothing is sent and no dialog is shown; validate has already shown
        // the alert for the first missing field.
        if(validate()){

            progressDialog.show();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, reg_url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            try
                            {
                                // The reply must be a JSON array whose first object has "code" and
                                // "message". An empty array or a missing key throws JSONException
                                // and goes to the catch below.
                                JSONArray jsonArray = new JSONArray(response);
                                JSONObject jsonObject = jsonArray.getJSONObject(0);
                                String code = jsonObject.getString("code");
                                String  message = jsonObject.getString("message");
                                // displayAlert dismisses the progress dialog whatever the code is.
                                displayAlert(code,message);

                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                                progressDialog.dismiss();
                                session.alert(Project.this, "Session Timeout");
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error)
                        {
                            progressDialog.dismiss();
                            session.alert(Project.this, "Session Timeout");
                        }
                    }){
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String,String> params = new HashMap<String,String>();
                    params.put("project_name",project_name.getText().toString());
                    params.put("description",description.getText().toString());
                    params.put("estimate",estimate.getText().toString());
                    params.put("category",cat);
                    // state, city and country are not validated; one never chosen is sent as "".
                    params.put("state",sta);
                    params.put("city",cit);
                    params.put("country",coun);
                    params.put("sub_category",sub_cat);
                    params.put("image",profile_image_data);
                    params.put("duration",duration.getText().toString());
                    // user_id and user_type are read from session storage under these keys.
                    params.put("user_id",session.session_value("user_id",Project.this));
                    params.put("user_type",session.session_value("user_type",Project.this));
                    return params;
                }
            };

            MySingelton.getmInstance(Project.this).addToRequest(stringRequest);
        }
    }

    /**
     * input_error, reg_success and reg_failed show their message, and only "reg_success" closes
     * the screen; any other code shows nothing. The dialog is dismissed whatever the code is.
     */
    public void displayAlert(String code,String message){
        if(code.equals("input_error")){
            Toast.makeText(Project.this,message,Toast.LENGTH_SHORT).show();
        }

        else if(code.equals("reg_success")) {
            Toast.makeText(Project.this,message,Toast.LENGTH_SHORT).show();
            finish();
        }
        else if(code.equals("reg_failed")){
            Toast.makeText(Project.this,message,Toast.LENGTH_SHORT).show();
        }

        progressDialog.dismiss();
    }

    /**
     * Checks fields in a set order and alerts only the first one missing; the image is checked
     * against "0" and every other field against "" only.
     */
    public boolean validate(){

        boolean valid = true;
        if(profile_image_data.equals("0")){
            valid = false;
            session.alert(this,"Enter Image");
        }
        else if(project_name.getText().toString().equals("")){
            valid = false;
            session.alert(this,"Enter Project Name");
        }

        else if(estimate.getText().toString().equals("")){
            valid = false;
            session.alert(this,"Enter Estimate");
        }


        else if(cat.equals("")){
            valid = false;
            session.alert(this,"Select Category");
        }
        else if(sub_cat.equals("")){
            valid = false;
            session.alert(this,"Select Sub Category");
        }

        else if(duration.getText().toString().equals("")){
            valid = false;
            session.alert(this,"Enter Duration");
        }

        else if(description.getText().toString().equals("")){
            valid = false;
            session.alert(this,"Select Description");
        }

        return valid;
    }

}
