/*
 * Shows a conversation as plain text lines in a ListView and lets the user post to it. Both
 * actions are Volley POSTs whose form fields name the signed-in user, from session, and the other
 * party, from the id and table extras. onCreate loads the conversation only when
 * session.login_first passes. send_message repeats that check and sends the trimmed text. On a
 * reg_success reply it clears the box and calls chat_list again, so the list is rebuilt from the
 * server.
 */
package com.lorrimex.intel.lorrimex;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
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
 * The conversation between the signed-in member and the member given by "id" and "table" (that
 * member's user type), with a box to send a new message.
 */
public class chat_message extends AppCompatActivity {
    /**
     * Both endpoints take the same four identity fields; send_message.php also takes the message
     * text.
     */
    String chat_list_url = session.data_link() + "chat_list.php";
    String send_message_url = session.data_link() + "send_message.php";
    /**
     * The other party, sent as to_id and to_type; Vendor_Single_View, for one, passes table
     * "Vendor".
     */
    String id, table;
    /**
     * Backs the ArrayAdapter directly, so changes appear once notifyDataSetChanged is called.
     */
    List<String> list_message = new ArrayList<String>();
    ArrayAdapter<String> adapter;
    ListView message_list;
    EditText message;
    TextView record;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_message);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.color_black));
        }

        // The starting intent must carry both extras, or the getString calls cannot run.
        id = getIntent().getExtras().getString("id");
        table = getIntent().getExtras().getString("table");

        ImageButton back = (ImageButton) findViewById(R.id.ic_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        message_list = (ListView) findViewById(R.id.message_list);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, list_message);
        message_list.setAdapter(adapter);
        message = (EditText) findViewById(R.id.message);
        record = (TextView) findViewById(R.id.record);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait ...");

        TextView send = (TextView) findViewById(R.id.send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send_message();
            }
        });

        // Without a login nothing loads and the list stays empty; sending passes through the same
        // check.
        if (session.login_first(chat_message.this, "Please login first to chat.")) {
            chat_list();
        }
    }

    /**
     * Loads every message between the two members, oldest first, as "name : message" lines.
     */
    public void chat_list() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, chat_list_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            // Cleared only after the reply parses as an array, so a malformed
                            // reply leaves the previous messages on screen.
                            list_message.clear();
                            for (int count = 0; count < jsonArray.length(); count++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(count);
                                // Each line is the sender name, a spaced colon, then the text, for
                                // example "sender : hello".
                                list_message.add(jsonObject.getString("name") + " : " + jsonObject.getString("message"));
                            }
                            adapter.notifyDataSetChanged();
                            // The record text shows only when the conversation is empty.
                            record.setVisibility(list_message.size() == 0 ? View.VISIBLE : View.GONE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    // A failed load leaves the list and the record text as they were.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
            // Volley calls getParams when it builds the form-encoded POST body, so the session
            // values are read at send time.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", session.session_value("user_id", chat_message.this));
                params.put("user_type", session.session_value("user_type", chat_message.this));
                params.put("to_id", id);
                params.put("to_type", table);
                return params;
            }
        };
        MySingelton.getmInstance(chat_message.this).addToRequest(stringRequest);
    }

    /**
     * Sends the typed message when logged in and not empty, then reloads the conversation.
     */
    public void send_message() {
        if (!session.login_first(chat_message.this, "Please login first to chat.")) {
            return;
        }
        // Trimmed, so a message of only spaces counts as empty; final because the getParams
        // override reads it later.
        final String text = message.getText().toString().trim();
        if (text.equals("")) {
            session.alert(chat_message.this, "Enter Message");
            return;
        }
        // Blocks further input until the reply or error arrives; both listeners dismiss it.
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, send_message_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissed before parsing, so a malformed reply cannot leave the dialog
                        // showing.
                        progressDialog.dismiss();
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            // Only the reg_success code counts as sent; any other code shows the
                            // reply's message field in an alert.
                            if (jsonObject.getString("code").equals("reg_success")) {
                                // The box is cleared only after the server accepts the message, so
                                // a refused send keeps the typed text.
                                message.setText("");
                                chat_list();
                            } else {
                                session.alert(chat_message.this, jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error keeps the typed text and shows nothing else.
                        progressDialog.dismiss();
                    }
                }) {
            // Same identity fields as chat_list, plus the trimmed text captured before the request
            // was built.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", session.session_value("user_id", chat_message.this));
                params.put("user_type", session.session_value("user_type", chat_message.this));
                params.put("to_id", id);
                params.put("to_type", table);
                params.put("message", text);
                return params;
            }
        };
        MySingelton.getmInstance(chat_message.this).addToRequest(stringRequest);
    }
}
