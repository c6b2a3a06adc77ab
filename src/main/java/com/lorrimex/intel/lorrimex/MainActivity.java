/*
 * Builds the signed-in home: adds the home fragment once, reads the stored user type and id, and
 * wires buttons that open the member's profile editor, ID card, project posting and own project
 * list, or log out. The profile and ID card targets depend on the user type read at creation.
 */
package com.lorrimex.intel.lorrimex;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * Signed-in home: the home fragment (industry tabs, slider, tiles) and links to the member's own
 * screens.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.color_black));
        }

        // Only on first creation; after a configuration change the fragment manager restores the
        // existing home fragment, and adding again would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new home()).commit();
        }

        // Read once here and captured by the click handlers; those handlers call equals on
        // user_type, so it must not be null.
        final String user_type = session.session_value("user_type", this);
        final String user_id = session.session_value("user_id", this);

        TextView my_profile = (TextView) findViewById(R.id.my_profile);
        my_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in;
                // "Event" and "Vendor" get their own editors; any other type, including an empty
                // string, falls back to Edit_User_Register.
                if (user_type.equals("Event")) {
                    in = new Intent(MainActivity.this, Edit_Event_Register.class);
                } else if (user_type.equals("Vendor")) {
                    in = new Intent(MainActivity.this, Edit_Vendor_Register.class);
                } else {
                    in = new Intent(MainActivity.this, Edit_User_Register.class);
                }
                Bundle mBundle = new Bundle();
                // Every editor receives the same id extra, the signed-in user's id.
                mBundle.putString("id", user_id);
                in.putExtras(mBundle);
                startActivity(in);
            }
        });

        TextView id_card = (TextView) findViewById(R.id.id_card);
        id_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code sent to Idcard: "EVE" for Event, "VEN" for Vendor, otherwise "FIL"; a
                // Vendor user thus gets type VEN with their id.
                String type = "FIL";
                if (user_type.equals("Event")) {
                    type = "EVE";
                } else if (user_type.equals("Vendor")) {
                    type = "VEN";
                }
                Intent in = new Intent(MainActivity.this, Idcard.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("id", user_id);
                mBundle.putString("type", type);
                in.putExtras(mBundle);
                startActivity(in);
            }
        });

        TextView post_project = (TextView) findViewById(R.id.post_project);
        post_project.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, Project.class));
            }
        });

        TextView my_projects = (TextView) findViewById(R.id.my_projects);
        my_projects.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(MainActivity.this, Project_List.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("type", "my_project");
                in.putExtras(mBundle);
                startActivity(in);
            }
        });

        TextView logout = (TextView) findViewById(R.id.logout);
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears every key in the session_lorrimex_app preferences with commit, which
                // writes synchronously, so the data is gone before the login screen starts.
                SharedPreferences sharedpreferences = getSharedPreferences("session_lorrimex_app", Context.MODE_PRIVATE);
                sharedpreferences.edit().clear().commit();
                Intent intent = new Intent(MainActivity.this, LoginArea.class);
                // If LoginArea is already in the task, the activities above it are finished;
                // finish() also closes this screen so back doesn't return to it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }
}
