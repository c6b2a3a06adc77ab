/*
 * Lets a user edit an existing profile. When the screen is started with an id extra, it posts to
 * an edit-data endpoint, fills the association spinner from the first part of the reply and fills
 * the form from the second part. On the submit button it posts every field to a save endpoint.
 * Spinner listeners keep the chosen texts in primary, work_exp and associat, and the three image
 * pickers share one request code, with img telling onActivityResult which field gets the Base64
 * JPEG. Image fields hold "0" when untouched, "1" when the server already has a file, or the
 * encoded picture; a reg_success reply stores the returned image in shared preferences and closes
 * the screen.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Edit_User_Register extends AppCompatActivity {

    /**
     * These lists are static, so they outlive the activity and are shared by every instance;
     * onCreate clears the education, experience and association lists before refilling them.
     */
    public static final List<String> list_country = new ArrayList<String>();
    public static final List<String> list_state = new ArrayList<String>();
    public static final List<String> list_city = new ArrayList<String>();
    public static final List<String> list_primary_education = new ArrayList<String>();
    public static final List<String> list_work_experiance = new ArrayList<String>();
    /**
     * One request code for all three pickers; img, not this value, tells their results apart.
     */
    private static int PICK_IMAGE_REQUEST = 1;
    public static final List<String> list_association = new ArrayList<String>();
    public List<Country_Data> country_data;
    final List<String> list_payment_mode = new ArrayList<String>();
    EditText active_project, available_dates, name, email, address, mobile, show_reel1, show_reel2, show_reel3, show_reel4, show_reel5, reg_dob, professional_education, project_detail;
    TextView experiance_letter, education_certi, btn_register;
    Spinner state, city, reg_country, work_experiance, payment_mode, association, primary_education;
    /**
     * Built once per instance from session.data_link(); register posts here, while fetch_user
     * builds its own edit_user_data.php address.
     */
    String reg_url = session.data_link() + "edit_save_user_data.php";
    /**
     * Hold the current spinner choices that register sends. associat starts empty so the
     * association listener has a value to compare, while primary and work_exp stay null until a
     * listener or fetch_user sets them.
     */
    String coun, sta, cit, eve_cate, eve_prof, pay_mode, associat = "", primary, work_exp;
    ImageView profile_image;
    /**
     * 0 means nothing chosen, 1 that fetch_user found an existing file, and any other value is a
     * Base64 JPEG made in onActivityResult; register sends each value as it stands.
     */
    String profile_image_data = "0", experiance_letter_data = "0", education_certi_data = "0";
    Spinner event_category, event_profile;
    CheckBox terms;
    String type, v_type, accept_term = "0";
    ProgressDialog progressDialog;
    /**
     * Id of the user being edited; fetch_user runs only when it is not 0.
     */
    String id = "0";
    /**
     * img records which view started the picker, since all three pickers share one request code.
     * 1 is the profile image, 2 the experience letter and 3 the education certificate;
     * onActivityResult uses it to decide which field receives the picked picture.
     */
    int img = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_user_register);
        // With no extras, getExtras() returns null and the call throws; the empty catch keeps id
        // at 0 so the screen opens without loading data.
        try {
            Intent i = getIntent();
            id = i.getExtras().getString("id");
        } catch (Exception e) {
        }

        // Cleared before the add calls below, since the static lists would otherwise keep the
        // entries of an earlier visit and show each option twice.
        list_work_experiance.clear();
        list_primary_education.clear();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        // Status bar color
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // The system bar background flag must be on and the translucent flag off for
            // setStatusBarColor to take effect; the version check is there because that call
            // exists only from Lollipop on.
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(this.getResources().getColor(R.color.color_black));
        }
        association = (Spinner) findViewById(R.id.reg_association);
        profile_image = (ImageView) findViewById(R.id.profile_image);
        available_dates = (EditText) findViewById(R.id.reg_available_dates);
        active_project = (EditText) findViewById(R.id.reg_active_project);
        primary_education = (Spinner) findViewById(R.id.reg_primary_education);
        work_experiance = (Spinner) findViewById(R.id.reg_work_experiance);
        reg_dob = (EditText) findViewById(R.id.reg_dob);
        professional_education = (EditText) findViewById(R.id.reg_professional_education);
        show_reel1 = (EditText) findViewById(R.id.reg_show_reel_link1);
        show_reel2 = (EditText) findViewById(R.id.reg_show_reel_link2);
        show_reel3 = (EditText) findViewById(R.id.reg_show_reel_link3);
        show_reel4 = (EditText) findViewById(R.id.reg_show_reel_link4);
        show_reel5 = (EditText) findViewById(R.id.reg_show_reel_link5);
        experiance_letter = (TextView) findViewById(R.id.reg_experiance_letter);
        education_certi = (TextView) findViewById(R.id.reg_education_certificate);
        btn_register = (TextView) findViewById(R.id.btn_register);
        // register sends only when validate returns true, and validate returns true in every case,
        // so each tap sends a request.
        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });

        // Emptied here but refilled only in fetch_user, so the association spinner gets its
        // adapter and entries only when an id other than 0 was passed.
        list_association.clear();
        association.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Position 0 is the placeholder row, so it maps to an empty string instead of its
                // label; a stored value that the list lacks is kept, as that row is all the spinner
                // can show for it.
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

        experiance_letter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Set before launching the chooser so onActivityResult stores the picked picture
                // as the experience letter; the other two pickers set 3 and 1 the same way.
                img = 2;
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);
            }
        });

        education_certi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                img = 3;
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);
            }
        });

        profile_image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                img = 1;
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);

            }
        });


        // Index 0 is a placeholder: the listener below maps it to an empty string, and fetch_user
        // only selects matches with an index above 0.
        list_primary_education.add("Select Primary Education");
        list_primary_education.add("10th");
        list_primary_education.add("12th");
        list_primary_education.add("Graduation");
        list_primary_education.add("Post Graducation");
        list_primary_education.add("Other");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.support_simple_spinner_dropdown_item, list_primary_education);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        primary_education.setAdapter(dataAdapter);

        // Same layout as the education list: placeholder at 0, real choices from index 1.
        list_work_experiance.add("Select Work Experiance");
        list_work_experiance.add("0 to 1 Year");
        list_work_experiance.add("1 to 5 Year");
        list_work_experiance.add("More Than 5 Year");

        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(this, R.layout.support_simple_spinner_dropdown_item, list_work_experiance);
        dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        work_experiance.setAdapter(dataAdapter1);

        primary_education.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                if (position == 0) {
                    primary = "";
                } else {
                    primary = list_primary_education.get(primary_education.getSelectedItemPosition());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

        work_experiance.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                if (position == 0) {
                    work_exp = "";
                } else {
                    work_exp = list_work_experiance.get(work_experiance.getSelectedItemPosition());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

        // Only an existing user is loaded; with id 0 the form stays blank and the association
        // spinner has no entries.
        if (!"0".equals(id)) {
            fetch_user();
        }

    }

    /**
     * Loads the saved profile and the association choices in one request and fills the form with
     * them; the progress dialog shown here is dismissed on success, on a JSON error and on a
     * network error.
     */
    public void fetch_user() {
        progressDialog.show();
        String edit_data_url = session.data_link() + "edit_user_data.php";
        // The id travels in the query string even though the method is POST; no body parameters
        // are added.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, edit_data_url + "?id=" + id,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            // The reply holds two JSON documents joined by the session.breaker()
                            // text: part 0 lists the associations and part 1 holds the user
                            // record.
                            String[] separated = response.split(session.breaker());

                            // The placeholder goes in first so saved names land at index 1 onward,
                            // which the k > 0 checks below rely on.
                            list_association.add("Select Association");
                            JSONObject jsonObject = new JSONObject(separated[0]);
                            JSONArray jsonArray = jsonObject.getJSONArray("association_data_list");
                            for (int count = 0; count < jsonArray.length(); count++) {
                                JSONObject jo = jsonArray.getJSONObject(count);
                                String name = jo.getString("association");
                                list_association.add(name);

                            }

                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(Edit_User_Register.this, R.layout.support_simple_spinner_dropdown_item, list_association);
                            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            association.setAdapter(dataAdapter);

                            JSONObject jsonObject1 = new JSONObject(separated[1]);
                            jsonArray = jsonObject1.getJSONArray("register_user_single_data");

                            // Only the first record of register_user_single_data is read.
                            JSONObject jo = jsonArray.getJSONObject(0);
                            String dobs = jo.getString("dob");
                            reg_dob.setText(dobs);

                            String youtubes = jo.getString("show_reel1");
                            String youtubes2 = jo.getString("show_reel2");
                            String youtubes3 = jo.getString("show_reel3");
                            String youtubes4 = jo.getString("show_reel4");
                            String youtubes5 = jo.getString("show_reel5");

                            String associations = jo.getString("verified_by");

                            String p_image = jo.getString("image");
                            String professional_educationss = jo.getString("professional_education");

                            String active_projectss = jo.getString("active_project");
                            String available_datess = jo.getString("available_dates");

                            professional_education.setText(professional_educationss);
                            active_project.setText(active_projectss);
                            available_dates.setText(available_datess);

                            // Picasso loads the saved image URL asynchronously, showing
                            // default_user until it arrives or if loading fails.
                            Picasso.with(Edit_User_Register.this)
                                    .load(p_image)
                                    .placeholder(R.drawable.default_user)
                                    .fit()
                                    .into(profile_image);

                            // Marked 1 whatever the URL held, so a save without picking a new
                            // picture sends 1 instead of image data.
                            profile_image_data = "1";

                            show_reel1.setText(youtubes);
                            show_reel2.setText(youtubes2);
                            show_reel3.setText(youtubes3);
                            show_reel4.setText(youtubes4);
                            show_reel5.setText(youtubes5);

                            // Set before setSelection so the stored text is kept even when the
                            // list lacks it: indexOf then gives -1, the spinner stays on the
                            // placeholder, and the listener leaves associat alone because the list
                            // does not contain it. Example: with the list [Select Association, A,
                            // B] and stored B, k is 2 and B is selected.
                            associat = associations;

                            // fetch_user is only started from onCreate when id is not 0, so this
                            // check passes on that path.
                            if (!id.equals("0")) {
                                int k = list_association.indexOf(associations);

                                if (k > 0) {
                                    association.setSelection(k);
                                }
                            }

                            String primary_educations = jo.getString("primary_education");
                            primary = primary_educations;

                            if (!id.equals("0")) {
                                // Example: a stored Graduation is at index 3 of the fixed list and
                                // gets selected; an unknown or empty value gives -1 and leaves the
                                // placeholder showing.
                                int k = list_primary_education.indexOf(primary_educations);

                                if (k > 0) {
                                    primary_education.setSelection(k);
                                }
                            }

                            String work_exps = jo.getString("work_exp");
                            work_exp = work_exps;

                            if (!id.equals("0")) {
                                int k = list_work_experiance.indexOf(work_exps);

                                if (k > 0) {
                                    work_experiance.setSelection(k);
                                }
                            }

                            String experience_certificate = jo.getString("experience_certificate");
                            String proffesional_education_certificate = jo.getString("proffesional_education_certificate");

                            // A flag of 1 means the server already has this file: the data field
                            // becomes 1 and a tick drawable appears at the right of the label,
                            // just as after picking a file.
                            if (experience_certificate.equals("1")) {
                                experiance_letter_data = "1";
                                experiance_letter.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.right, 0);
                            }
                            if (proffesional_education_certificate.equals("1")) {
                                education_certi_data = "1";
                                education_certi.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.right, 0);
                            }

                            progressDialog.dismiss();
                        } catch (JSONException e) {
                            // A JSON error stops filling at the failing key, so fields set before
                            // it keep their loaded values.
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error only closes the dialog; the form stays empty and no message is
                // shown.
                progressDialog.dismiss();
            }
        });
        // The listeners above run later, when the queued request gets its reply.
        MySingelton.getmInstance(this).addToRequest(stringRequest);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultCode is not checked; a cancelled picker normally returns no data, so the null
        // checks skip it and the stored fields stay as they were.
        if (requestCode == PICK_IMAGE_REQUEST && data != null && data.getData() != null) {
            Uri uri = data.getData();
            try {
                // Any failure here or while encoding goes to the catch, which shows an alert and
                // leaves all three data fields unchanged.
                Bitmap bitmap = session.decodeSampledBitmapFromResource(this, uri, 200, 200);

                if (img == 1) {
                    profile_image.setImageBitmap(bitmap);
                }
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // JPEG at quality 100; the bytes are made the same way for all three fields, and
                // only the target field depends on img.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                byte[] byteArray = byteArrayOutputStream.toByteArray();

                if (img == 1) {
                    // Base64.DEFAULT inserts line breaks into long output, and the string is
                    // posted with those breaks.
                    profile_image_data = Base64.encodeToString(byteArray, Base64.DEFAULT);
                } else if (img == 2) {
                    experiance_letter_data = Base64.encodeToString(byteArray, Base64.DEFAULT);
                    // The tick drawable marks the label as filled, while the profile picture shows
                    // the bitmap itself instead.
                    experiance_letter.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.right, 0);
                } else if (img == 3) {
                    education_certi_data = Base64.encodeToString(byteArray, Base64.DEFAULT);
                    education_certi.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.right, 0);
                }
            } catch (Exception ex) {
                session.alert(this, "Select Valid Image");
            }

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items, so the menu is empty.
        return true;
    }

    /**
     * Posts all form fields to reg_url as form parameters. The reply is a JSON array whose first
     * object carries code, message and image, which are passed on to displayAlert.
     */
    public void register() {
        if (validate()) {
            progressDialog.show();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, reg_url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    //Showing response message coming from server.
                    try {
                        JSONObject jsonObject = new JSONArray(response).getJSONObject(0);
                        String code = jsonObject.getString("code");
                        String message = jsonObject.getString("message");
                        // The save reply has no password, so an empty string fills that argument;
                        // displayAlert does not read it.
                        String password = "";
                        String image = jsonObject.getString("image");

                        displayAlert(code, message, image, password);
                    } catch (JSONException e) {
                        // A reply that is not the expected array is handled like a network error:
                        // the dialog closes and Session Timeout is shown.
                        e.printStackTrace();
                        progressDialog.dismiss();
                        session.alert(Edit_User_Register.this, "Session Timeout");
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    progressDialog.dismiss();
                    session.alert(Edit_User_Register.this, "Session Timeout");
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    //Creating parameters
                    Map<String, String> params = new HashMap<String, String>();
                    // Volley calls getParams when it builds the request body, so these values are
                    // read when the request is sent, not when register was called.
                    params.put("dob", reg_dob.getText().toString());
                    params.put("primary_education", primary);
                    params.put("professional_education", professional_education.getText().toString());
                    params.put("association", associat);
                    params.put("work_experience", work_exp);
                    params.put("show_reel1", show_reel1.getText().toString());
                    params.put("show_reel2", show_reel2.getText().toString());
                    params.put("show_reel3", show_reel3.getText().toString());
                    params.put("show_reel4", show_reel4.getText().toString());
                    params.put("show_reel5", show_reel5.getText().toString());
                    params.put("active_project", active_project.getText().toString());
                    params.put("available_dates", available_dates.getText().toString());
                    params.put("image", profile_image_data);
                    params.put("experiance_certificate", experiance_letter_data);
                    params.put("proffessional_education_certificate", education_certi_data);
                    // Tells the endpoint which user to update; it is 0 when the screen was opened
                    // without extras.
                    params.put("id", id);
                    return params;
                }
            };
            //Adding request to the queue
            MySingelton.getmInstance(this).addToRequest(stringRequest);
        }
    }

    /**
     * Acts on the server code. input_error and reg_failed only show the message, while reg_success
     * also saves the returned image under key image in the session_lorrimex_app preferences and
     * closes the screen. Any other code shows nothing, and the dialog is dismissed in every case.
     */
    public void displayAlert(String code, String message, String image, String password) {
        if (code.equals("input_error")) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        } else if (code.equals("reg_success")) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            SharedPreferences sharedpreferences;
            //Creating shared preferance
            sharedpreferences = getSharedPreferences("session_lorrimex_app", Context.MODE_PRIVATE);
            //Initializing editor
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putString("image", image);
            // commit writes synchronously, so the new image value is stored before finish returns
            // to the previous screen.
            editor.commit();
            this.finish();
        } else if (code.equals("reg_failed")) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();

        }
        progressDialog.dismiss();
    }


    /**
     * Returns true for all input, so register sends whatever the form holds.
     */
    public boolean validate() {
        boolean valid = true;
        return valid;
    }
}
