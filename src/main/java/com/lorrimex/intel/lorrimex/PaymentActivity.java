/*
 * Reads category, table, username, password and amount from the intent, shows the amount, and on
 * the pay button POSTs all five as form fields to payment.php. The reply's first message is shown
 * on screen; only when category is "register" does it also toast the message and hand username and
 * password to username_show, closing this screen. A progress dialog covers each request.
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
import android.widget.TextView;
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

/**
 * Membership fee: shows the amount and asks the payment gateway (payment.php). After a fresh
 * registration ("register") it goes on to show the issued login.
 */
public class PaymentActivity extends AppCompatActivity {

    /**
     * Fixed when the activity is constructed, from session's base link.
     */
    String payment_url = session.data_link() + "payment.php";
    String category, table, username, password, amount;
    TextView message;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.color_black));
        }

        Bundle extras = getIntent().getExtras();
        // Every extra defaults to an empty string, so a missing one is still posted as an empty
        // field rather than null.
        category = extras.getString("category", "");
        table = extras.getString("table", "");
        username = extras.getString("username", "");
        // txn_no sends no password (register_by_id)
        password = extras.getString("password", "");
        amount = extras.getString("amount", "");

        // Created once and reused by every pay() call.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait ...");

        TextView amounts = (TextView) findViewById(R.id.amount);
        // Appends to the layout's own label: with label "Amount: " and amount "500" the view reads
        // "Amount: 500".
        amounts.setText(amounts.getText() + amount);
        message = (TextView) findViewById(R.id.message);

        Button pay = (Button) findViewById(R.id.btn_pay);
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
    }

    public void pay() {
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, payment_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed before parsing so the dialog closes even when the reply is not valid
                // JSON.
                progressDialog.dismiss();
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    // Only the first element is read; an empty array throws here and leaves the
                    // message view unchanged.
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    String msg = jsonObject.getString("message");
                    message.setText(msg);
                    // Any other category keeps the user on this screen with the message shown.
                    if (category.equals("register")) {
                        Toast.makeText(PaymentActivity.this, msg, Toast.LENGTH_LONG).show();
                        Intent in = new Intent(PaymentActivity.this, username_show.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putString("username", username);
                        mBundle.putString("password", password);
                        mBundle.putString("payment_mode", "Pay Online");
                        in.putExtras(mBundle);
                        startActivity(in);
                        // Finished so back from username_show doesn't return to the payment
                        // screen.
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // Every network or server error, not only a timeout, shows this same alert.
                session.alert(PaymentActivity.this, "Session Timeout");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("category", category);
                params.put("table", table);
                params.put("username", username);
                params.put("password", password);
                params.put("amount", amount);
                return params;
            }
        };
        MySingelton.getmInstance(this).addToRequest(stringRequest);
    }
}
