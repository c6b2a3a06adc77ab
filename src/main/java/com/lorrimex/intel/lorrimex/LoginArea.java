/*
 * Login screen that checks a user type, username and password, POSTs them, and routes the user by
 * the server's reply. onCreate fills the type spinner, reads an optional goto extra, and skips
 * straight to MainActivity when session.isLoggedin reports an existing session. login runs
 * initialize, then validate, then sends the request; the reply handler passes the parsed status
 * fields to displayAlert, which picks the next screen from payment status, payment mode and proof
 * statuses and saves the session only on full approval. google_login is a second entry that POSTs
 * a name and email and saves the session on success.
 */
package com.lorrimex.intel.lorrimex;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginArea extends AppCompatActivity{

    Button log_btn, SignUp;
    EditText Email, Password;
    TextView register_here, skip;
    ProgressDialog progressDialog;
    String login_url = session.data_link()+"login.php";
    /**
     * Static, so it is shared by every instance; onCreate clears it before adding the four
     * entries, so recreating the screen does not duplicate them.
     */
    public static final List<String> list_user_type = new ArrayList<String>();
    String google_url = session.data_link()+"google_login.php";
    /**
     * use_type holds the spinner's selected label, or "" for the prompt entry; id, name, emails
     * and image are overwritten by each successful reply.
     */
    String password, email, emails, use_type, id, name, image;

    Spinner user_type;
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    /**
     * Destination hint from the goto extra; stays "" when absent, and "notify" sends a fully
     * approved user to the notify screen instead of MainActivity.
     */
    String go="";

    boolean doubleBackToExitPressedOnce=false;

    /**
     * Copies of google_login's arguments, kept in fields because getParams reads them later, when
     * Volley builds the request body.
     */
    String emailss="";
    String namess = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_area);
        log_btn = (Button) findViewById(R.id.btn_login);
        Email = (EditText) findViewById(R.id.log_username);
        Password = (EditText) findViewById(R.id.log_password);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.color_black));
        }

        // Wrapped in try because getExtras() returns null when the activity was started without
        // extras; go then keeps its "" default.
        try{
            go=getIntent().getExtras().getString("goto");
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }

        user_type= (Spinner) findViewById(R.id.user_type);
        register_here= (TextView) findViewById(R.id.register_here);

        register_here.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Here user_type is the activity class, not the Spinner field of the same name.
                Intent in=new Intent(LoginArea.this,user_type.class);
                startActivity(in);
            }
        });


        progressDialog = new ProgressDialog(LoginArea.this);
        progressDialog.setMessage("Please wait ...");

        // Index 0 is the prompt; the listener below maps it to "" so validate rejects it.
        list_user_type.clear();
        list_user_type.add("Select Type");
        list_user_type.add("Film and Television");
        list_user_type.add("Event");
        list_user_type.add("Vendor");


        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this,
               R.layout.support_simple_spinner_dropdown_item, list_user_type);

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        user_type.setAdapter(dataAdapter);

        user_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                // Position 0 is the "Select Type" prompt. Other positions store the visible label,
                // e.g. position 3 gives "Vendor", which is sent as user_type and saved in the
                // session.
                if (position==0)
                {
                    use_type = "";
                }else {
                    use_type=list_user_type.get(user_type.getSelectedItemPosition());


                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });




        log_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        // Checked last, after all listeners are set; with an existing session the screen opens
        // MainActivity and finishes at once.
        if (session.isLoggedin(LoginArea.this)) {
            progressDialog.show();
            Intent intent = new Intent(LoginArea.this, MainActivity.class);
            startActivity(intent);
            progressDialog.dismiss();
            LoginArea.this.finish();
        }
    }


    @Override
    public void onBackPressed()
    {

        this.finish();
        super.onBackPressed();

    }

    /**
     * Signs in with a name and email passed by the caller; on a reg_success reply it saves
     * user_id, name, mobile, email, image and the chosen type and opens MainActivity, otherwise it
     * toasts the server's message.
     */
    public void google_login(String na,String em){


        emailss=em;
        namess=na;

        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, google_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            String code = jsonObject.getString("code");
                            String message = jsonObject.getString("message");

                            if (code.equals("reg_success"))
                            {
                                String mobiles=jsonObject.getString("mobile");
                                id = jsonObject.getString("id");
                                name = jsonObject.getString("name");
                                emails = jsonObject.getString("email");
                                image = jsonObject.getString("image");

                                // commit() writes synchronously, so the session is stored before
                                // MainActivity starts.
                                SharedPreferences sharedpreferences = getSharedPreferences("session_lorrimex_app", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedpreferences.edit();
                                editor.putString("user_id", id);
                                editor.putString("name", name);
                                editor.putString("mobile", mobiles);
                                editor.putString("email", emails);
                                editor.putString("image", image);
                                editor.putString("user_type", use_type);

                                editor.commit();

                                Intent intent = new Intent(LoginArea.this, MainActivity.class);
                                startActivity(intent);
                                LoginArea.this.finish();
                            }
                            else
                            {
                                Toast.makeText(LoginArea.this,message,Toast.LENGTH_SHORT).show();
                            }
                            // Dismissed on both the success and the message path; the catch and
                            // the error listener dismiss it themselves.
                            progressDialog.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                            session.alert(LoginArea.this, "Session Timeout");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                session.alert(LoginArea.this, "Session Timeout");
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("email",emailss);
                params.put("name",namess);
                // use_type is whatever the spinner holds when the body is built.
                params.put("user_type",use_type);

                return params;
            }
        };
        MySingelton.getmInstance(LoginArea.this).addToRequest(stringRequest);
    }







    /**
     * Reads and trims the inputs, validates them, and only then sends the POST; a failed
     * validation sends nothing and shows no dialog.
     */
    public void login() {
        initialize();

        if (validate()) {

            // A fresh dialog replaces the one made in onCreate on each attempt; on a parsed reply
            // displayAlert is what dismisses it.
            progressDialog = new ProgressDialog(LoginArea.this);
            progressDialog.setMessage("Please wait ...");

            progressDialog.show();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, login_url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            try {
                                JSONArray jsonArray = new JSONArray(response);
                                JSONObject jsonObject = jsonArray.getJSONObject(0);
                                String code = jsonObject.getString("code");
                                String message = jsonObject.getString("message");
                                // Only a reg_success reply is read for the status fields; any
                                // other code goes to displayAlert with empty strings, so only its
                                // reg_failed branch or its final dismiss apply.
                                if (code.equals("reg_success"))
                                {
                                    id = jsonObject.getString("id");
                                    name = jsonObject.getString("name");
                                    emails = jsonObject.getString("email");
                                    image = jsonObject.getString("image");

                                    String payment_status = jsonObject.getString("payment_status");
                                    String association_card_status = jsonObject.getString("association_card_status");
                                    String address_proof_status = jsonObject.getString("address_proof_status");
                                    String id_proof_status = jsonObject.getString("id_proof_status");
                                    String payment_mode = jsonObject.getString("payment_mode");
                                    String txn_nos = jsonObject.getString("txn_no");

                                    displayAlert(code,message,id_proof_status, address_proof_status, association_card_status,payment_mode, payment_status, txn_nos,id,name,image);
                                }
                                else
                                {
                                    displayAlert(code, message,"","","","","","","","","");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                progressDialog.dismiss();
                                session.alert(LoginArea.this, "Session Timeout");
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    session.alert(LoginArea.this, "Session Timeout");
                }
            }){
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("email",email);
                    params.put("password",password);
                    params.put("user_type",use_type);

                    return params;
                }
            };
            MySingelton.getmInstance(LoginArea.this).addToRequest(stringRequest);
        }
    }


    /**
     * Checks type, then username, then password, and reports only the first failure: a missing
     * type shows an alert, the others set an error on their own field.
     */
    public boolean validate() {
        boolean valid = true;

        if (use_type.equals("")) {
            session.alert(LoginArea.this, "Select Type");
            valid = false;
        }
        else if (email.equals("")) {
            Email.setError("Please Enter Username");
            valid = false;
        }  else if (password.equals("")) {
            Password.setError("Please Enter Password");
            valid = false;

        }
        return valid;
    }


    /**
     * Both values are trimmed, so input of only spaces counts as empty in validate.
     */
    public void initialize() {

        email = Email.getText().toString().trim();
        password = Password.getText().toString().trim();

    }


    /**
     * Routes by reply code. reg_failed clears both inputs and toasts the message. reg_success
     * takes the first matching case: full approval, unpaid with one of three known payment modes,
     * or paid with some proof still pending. Any other code, or an unpaid reply with an unknown
     * mode, opens nothing and leaves the user on this screen.
     */
    public void displayAlert(String code,String message,String id_proof_status,String address_proof_status, String association_card_status,String payment_mode,String payment_status,String txn_nos,String id,String name,String image) {

        if (code.equals("reg_failed")) {
            Email.setText("");
            Password.setText("");
            Toast.makeText(LoginArea.this,message,Toast.LENGTH_SHORT).show();
        }
        else if (code.equals("reg_success")) {
            // Full approval needs payment_status "Paid" and all three proof statuses equal to "1";
            // only this branch saves the session.
            if (payment_status.equals("Paid") && id_proof_status.equals("1") && address_proof_status.equals("1") && association_card_status.equals("1"))
            {
                if (go.equals("notify"))
                {
                    Intent intent = new Intent(LoginArea.this, notify.class);
                    startActivity(intent);
                }
                else
                {

                    Intent intent = new Intent(LoginArea.this, MainActivity.class);
                    // CLEAR_TOP removes any activities above an existing MainActivity in the task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }

                // Stores user_id, name, type and image, but not mobile or email, unlike
                // google_login.
                SharedPreferences sharedpreferences = getSharedPreferences("session_lorrimex_app", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("user_id",id);
                editor.putString("name", name);
                editor.putString("user_type",use_type);
                editor.putString("image", image);

                editor.commit();
                LoginArea.this.finish();
            }
            else if (!payment_status.equals("Paid") && payment_mode.equals("NEFT"))
            {
                Intent intent = new Intent(LoginArea.this, txn_no.class);

                Bundle mBundle = new Bundle();
                mBundle.putString("id_proof_status", id_proof_status);
                mBundle.putString("address_proof_status", address_proof_status);
                mBundle.putString("association_card_status", association_card_status);
                mBundle.putString("payment_status", payment_status);
                mBundle.putString("txn_no", txn_nos);
                mBundle.putString("id", id);
                mBundle.putString("users_type", use_type);
                intent.putExtras(mBundle);
                startActivity(intent);
                LoginArea.this.finish();
            }
            else if (!payment_status.equals("Paid") && payment_mode.equals("Pay Via PAYTM To Lorrimex On 5550100000"))
            {
                Intent intent = new Intent(LoginArea.this, txn_no.class);

                Bundle mBundle = new Bundle();
                mBundle.putString("id_proof_status", id_proof_status);
                mBundle.putString("address_proof_status", address_proof_status);
                mBundle.putString("association_card_status", association_card_status);
                mBundle.putString("payment_status", payment_status);
                mBundle.putString("txn_no", txn_nos);
                mBundle.putString("id", id);
                mBundle.putString("users_type", use_type);
                intent.putExtras(mBundle);
                startActivity(intent);
                LoginArea.this.finish();
            }
            else if (!payment_status.equals("Paid") && payment_mode.equals("Pay Online"))
            {
                Intent intent = new Intent(LoginArea.this, txn_no.class);

                Bundle mBundle = new Bundle();
                mBundle.putString("id_proof_status", id_proof_status);
                mBundle.putString("address_proof_status", address_proof_status);
                mBundle.putString("association_card_status", association_card_status);
                mBundle.putString("payment_status", payment_status);
                mBundle.putString("txn_no", txn_nos);
                mBundle.putString("id", id);
                mBundle.putString("users_type", use_type);
                intent.putExtras(mBundle);
                startActivity(intent);
                LoginArea.this.finish();
            }
            else if (payment_status.equals("Paid"))
            {
                Intent intent = new Intent(LoginArea.this, verify_all_status.class);

                Bundle mBundle = new Bundle();
                mBundle.putString("id_proof_status", id_proof_status);
                mBundle.putString("address_proof_status", address_proof_status);
                mBundle.putString("association_card_status", association_card_status);
                mBundle.putString("payment_status", payment_status);
                mBundle.putString("txn_no", txn_nos);
                mBundle.putString("id", id);
                mBundle.putString("users_type", use_type);
                intent.putExtras(mBundle);
                startActivity(intent);
                LoginArea.this.finish();
            }
        }
        // Runs on every route, including after finish() above, so the dialog is closed once the
        // reply is handled.
        progressDialog.dismiss();
    }
}
