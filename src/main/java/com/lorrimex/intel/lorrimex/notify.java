/*
 * Lists the signed-in member's notification messages in a plain ListView. onCreate binds an
 * ArrayAdapter to list_notification. Only when session.Loggedin_Alert returns true does it post
 * the stored user_id and user_type to the notification endpoint. The reply's "message" strings are
 * appended to that list and the adapter is told to refresh. The progress bar is hidden once the
 * request ends or when it is never made, and the "record" text appears when nothing was loaded.
 */
package com.lorrimex.intel.lorrimex;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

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

/**
 * The signed-in member's notifications (bids on their projects, messages to them), newest first.
 */
public class notify extends AppCompatActivity {
    String notification_list_url = session.data_link() + "notification_list.php";
    List<String> list_notification = new ArrayList<String>();
    /**
     * Built over list_notification itself, so appending to that list and calling
     * notifyDataSetChanged is enough to redraw.
     */
    ArrayAdapter<String> adapter;
    TextView record;
    ProgressBar progressBar1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.color_black));
        }

        ImageButton back = (ImageButton) findViewById(R.id.ic_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        record = (TextView) findViewById(R.id.record);
        progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
        ListView notification_list = (ListView) findViewById(R.id.notification_list);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, list_notification);
        notification_list.setAdapter(adapter);

        // With no logged-in session nothing is fetched; only the progress bar is hidden, and the
        // record text keeps its layout visibility.
        if (session.Loggedin_Alert(notify.this)) {
            notification_list();
        } else {
            progressBar1.setVisibility(View.INVISIBLE);
        }
    }

    public void notification_list() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, notification_list_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            // Every row must carry "message"; a missing key ends the loop with
                            // JSONException, so messages added so far get no refresh call.
                            for (int count = 0; count < jsonArray.length(); count++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(count);
                                list_notification.add(jsonObject.getString("message"));
                            }
                            adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Checked after the try, so an empty array and a parse failure that added
                        // no rows both show the empty-state text.
                        if (list_notification.size() == 0) {
                            record.setVisibility(View.VISIBLE);
                        }
                        progressBar1.setVisibility(View.INVISIBLE);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or server error the list stays empty, so the empty-state
                        // text is shown.
                        record.setVisibility(View.VISIBLE);
                        progressBar1.setVisibility(View.INVISIBLE);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Sent as POST form fields; Volley calls getParams when it builds the body, so the
                // values are read from the session at send time.
                params.put("user_id", session.session_value("user_id", notify.this));
                params.put("user_type", session.session_value("user_type", notify.this));
                return params;
            }
        };
        MySingelton.getmInstance(notify.this).addToRequest(stringRequest);
    }
}
