/*
 * Lets a user enter or correct a transaction number and either send it to the server or go on to
 * payment. The number, the user's id and type, and four status values arrive as Intent extras and
 * are kept in fields. register() checks the text with validate(), posts txn_no, user_type and id,
 * and passes the reply's code and message to displayAlert(). On "reg_success" the statuses and the
 * typed number go to verify_all_status and this screen closes; the second button opens
 * PaymentActivity instead and also closes this screen.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class txn_no extends AppCompatActivity {

    EditText tx;


    ProgressDialog progressDialog;
    /**
     * The endpoint is whatever session.data_link() returns with the script name appended, read
     * once when the activity object is built.
     */
    String txn_update= session.data_link()+"txn_update.php";
    /**
     * These are filled from the starting Intent in onCreate and forwarded unchanged to
     * PaymentActivity or verify_all_status; users_type also picks the payment table and is posted
     * to the server.
     */
    String id,id_proof_status,address_proof_status,association_card_status,payment_status,users_type;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_txn_no);

        // The starting Intent must carry extras, because getExtras() is used without a check;
        // users_type must be present too, since it is later compared with equals.
        String txn_not =getIntent().getExtras().getString("txn_no");
        id =getIntent().getExtras().getString("id");
        id_proof_status =getIntent().getExtras().getString("id_proof_status");
        address_proof_status =getIntent().getExtras().getString("address_proof_status");
        association_card_status =getIntent().getExtras().getString("association_card_status");
        payment_status =getIntent().getExtras().getString("payment_status");
        users_type =getIntent().getExtras().getString("users_type");



        // setStatusBarColor exists only from API 21, and the colour shows only when system bar
        // backgrounds are drawn and translucency is cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // finally change the color
            window.setStatusBarColor(getResources().getColor(R.color.color_black));
        }

        tx = (EditText) findViewById(R.id.txn_nos);
        // The field starts with the number passed in, so the user can send it unchanged or edit it
        // first.
        tx.setText(txn_not);

        progressDialog=new ProgressDialog(this);
        progressDialog.setTitle("Loding");
        progressDialog.setMessage("Please Wait...");

        Button btnUpdate = (Button) findViewById(R.id.btn_login);
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });

        Button btnPayment = (Button) findViewById(R.id.btn_login2);
        btnPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(txn_no.this, PaymentActivity.class);
                Bundle mBundle = new Bundle();

                mBundle.putString("category","register_by_id");

                // Maps users_type to a table name: "Film and Television" gives "register", "Event"
                // gives "event", "Vendor" gives "vendor"; any other value puts no "table" key in
                // the bundle.
                if(users_type.equals("Film and Television")){
                    mBundle.putString("table","register");
                }
                else if(users_type.equals("Event")){
                    mBundle.putString("table","event");
                }
                else if(users_type.equals("Vendor")){
                    mBundle.putString("table","vendor");
                }

                mBundle.putString("username",id );
                // The amount is the fixed string "390" for every user type.
                mBundle.putString("amount",  "390");
                in.putExtras(mBundle);
                startActivity(in);
                // finish() removes this screen, so going back from PaymentActivity does not return
                // here.
                finish();
            }
        });





    }

    /**
     * Sends the typed transaction number only when validate() passes; the dialog stays up until
     * displayAlert() dismisses it or the request or its reply fails.
     */
    public void register() {

        if (validate()) {
            progressDialog.show();

            // getParams() below is read when Volley sends the request, so the posted number is
            // whatever the field holds at that moment.
            StringRequest stringRequest=new StringRequest(Request.Method.POST, txn_update, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {

                        // The reply is read as a JSON array whose first element carries "code" and
                        // "message"; a reply of any other shape closes the dialog and says
                        // "Session Timeout".
                        JSONArray jsonArray=new JSONArray(response);
                        JSONObject jsonObject= jsonArray.getJSONObject(0);
                        String code=jsonObject.getString("code");
                        String message=jsonObject.getString("message");

                        displayAlert(code, message);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                        session.alert(txn_no.this, "Session Timeout");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    // Network failures and error statuses end here and show the same message as an
                    // unreadable reply.
                    session.alert(txn_no.this, "Session Timeout");
                }
            })
            {
                @Override
                protected Map<String,String> getParams() throws AuthFailureError{
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("txn_no",tx.getText().toString());
                    params.put("user_type",users_type);
                    params.put("id",id);
                    return params;
                }
            };
            MySingelton.getmInstance(txn_no.this).addToRequest(stringRequest);
        }

    }

    /**
     * Acts on the server's code: "input_error" and "reg_failed" only show the message,
     * "reg_success" shows it, opens verify_all_status and closes this screen, and any other code
     * shows nothing; the dialog is dismissed in every case.
     */
    public void displayAlert(String code, String message) {

        if (code.equals("input_error")) {
            Toast.makeText(txn_no.this, message, Toast.LENGTH_SHORT).show();
        } else if (code.equals("reg_success")) {
            Toast.makeText(txn_no.this, message, Toast.LENGTH_SHORT).show();


            Intent intent=new Intent(txn_no.this, verify_all_status.class);
            Bundle mBundle = new Bundle();

            // The forwarded statuses are the ones this screen received, not values from the reply;
            // txn_no is the text that was just sent.
            mBundle.putString("id_proof_status",id_proof_status );
            mBundle.putString("address_proof_status",address_proof_status );
            mBundle.putString("association_card_status",association_card_status );
            mBundle.putString("payment_status",payment_status );
            mBundle.putString("txn_no",tx.getText().toString() );
            mBundle.putString("id", id);
            mBundle.putString("users_type", users_type);
            intent.putExtras(mBundle);
            startActivity(intent);
            finish();

        } else if (code.equals("reg_failed")) {
            Toast.makeText(txn_no.this, message, Toast.LENGTH_SHORT).show();
        }
        progressDialog.dismiss();
    }

    public boolean validate() {
        boolean valid = true;


        // Only a fully empty field fails; a field of spaces passes and is posted as typed.
        if (tx.getText().toString().equals("")) {
            tx.setError("Provide Transation No.");
            valid = false;
        }

        return valid;
    }


}
