/*
 * Shows four read-only verification ticks built from status strings passed in the Intent, and
 * closes when Done is pressed. A status of "1" for the id proof, address proof and association
 * card, and "Paid" for payment, ticks that box and turns its text green. Any other value leaves
 * the box as the layout defines it.
 */
package com.lorrimex.intel.lorrimex;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;

public class verify_all_status extends AppCompatActivity {

    CheckBox id_verify,address_verify,association_verify,payment_verify;
    String txn_not,id,id_proof_status,address_proof_status,association_card_status,payment_status,users_type;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_all_status);

       // users_type and the four statuses are compared with equals below, so a missing extra stops
       // onCreate with an exception.
       txn_not =getIntent().getExtras().getString("txn_no");
        id =getIntent().getExtras().getString("id");
     id_proof_status =getIntent().getExtras().getString("id_proof_status");
      address_proof_status =getIntent().getExtras().getString("address_proof_status");
      association_card_status =getIntent().getExtras().getString("association_card_status");
       payment_status =getIntent().getExtras().getString("payment_status");
        users_type =getIntent().getExtras().getString("users_type");


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // finally change the color
            window.setStatusBarColor(getResources().getColor(R.color.color_black));
        }

        id_verify=(CheckBox)findViewById(R.id.id_verify);
        address_verify=(CheckBox)findViewById(R.id.address_verify);
        association_verify=(CheckBox)findViewById(R.id.association_verify);
        payment_verify=(CheckBox)findViewById(R.id.payment_verify);

        // For Event and Vendor users only the address and payment boxes stay visible; INVISIBLE
        // keeps the hidden boxes' space, and their ticks are still set below.
        if(users_type.equals("Event") || users_type.equals("Vendor") ){

            id_verify.setVisibility(View.INVISIBLE);
            association_verify.setVisibility(View.INVISIBLE);
        }

        if(id_proof_status.equals("1")){
            id_verify.setChecked(true);
            id_verify.setTextColor(Color.GREEN);
        }
        if(address_proof_status.equals("1")){
            address_verify.setChecked(true);
            address_verify.setTextColor(Color.GREEN);
        }
        if(association_card_status.equals("1")){
            association_verify.setChecked(true);
            association_verify.setTextColor(Color.GREEN);
        }
        // Payment is matched against a text value rather than "1", the same payment_status string
        // that txn_no forwards.
        if(payment_status.equals("Paid")){
            payment_verify.setChecked(true);
            payment_verify.setTextColor(Color.GREEN);
        }

        Button btnDone = (Button) findViewById(R.id.btn_login);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done only closes this screen and sends nothing back to the screen underneath.
                finish();
            }
        });

    }
}
