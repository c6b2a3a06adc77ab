/*
 * Offers two registration paths from the activity_user_type layout: film_tv starts Register and
 * event starts Event_Register. The status bar gets the same black tint as the other screens. This
 * screen is not finished, so back returns here from either form.
 */
package com.lorrimex.intel.lorrimex;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * Registration entry: choose the kind of membership.
 */
public class user_type extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_type);

        // Same status bar handling as the other screens: it needs Lollipop, drawn system bar
        // backgrounds and translucent status turned off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.color_black));
        }

        TextView film_tv = (TextView) findViewById(R.id.film_tv);
        film_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Register is started without extras.
                startActivity(new Intent(user_type.this, Register.class));
            }
        });

        TextView event = (TextView) findViewById(R.id.event);
        event.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Event_Register is started without extras.
                startActivity(new Intent(user_type.this, Event_Register.class));
            }
        });
    }
}
