/*
 * Reads the username, password and payment_mode extras from the starting intent, appends the first
 * two to their labels, and reveals the neft notice for that payment mode. Its login button jumps
 * back to LoginArea and finishes this screen.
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
 * Shows the login issued at registration and, for NEFT, how the fee is settled.
 */
public class username_show extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_username_show);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.color_black));
        }

        // The starting intent must carry extras, or getExtras() returns null; each value is read
        // as a String.
        String username = getIntent().getExtras().getString("username");
        String password = getIntent().getExtras().getString("password");
        String payment_mode = getIntent().getExtras().getString("payment_mode");

        TextView user = (TextView) findViewById(R.id.username);
        TextView pass = (TextView) findViewById(R.id.password);
        TextView neft = (TextView) findViewById(R.id.neft);
        // Appending keeps the label text from the layout as a prefix before the value.
        user.setText(user.getText() + username);
        pass.setText(pass.getText() + password);
        // Putting the constant first means a missing payment_mode (null) just leaves the notice as
        // the layout set it.
        if ("NEFT".equals(payment_mode)) {
            neft.setVisibility(View.VISIBLE);
        }

        TextView login = (TextView) findViewById(R.id.btn_login);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(username_show.this, LoginArea.class);
                // CLEAR_TOP closes the screens above LoginArea when it is already in the task and
                // brings it forward. finish() also removes this screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }
}
