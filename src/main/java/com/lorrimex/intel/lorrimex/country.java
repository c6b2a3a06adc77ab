/*
 * Collects a location filter from cascading spinners and hands it to the next screen. Country,
 * state and city each hold a prompt at index 0, followed by names that load() fetches. Choosing a
 * real country fetches its states and choosing a real state fetches its cities; choosing a prompt
 * clears and disables the levels below it. The choices live in coun, sta, cit, eve_cate and
 * eve_prof, where "" means nothing chosen. The search button copies them into the extras of
 * Event_List when type is "event", or of vendor_category otherwise.
 */
package com.lorrimex.intel.lorrimex;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Picks country, state and city (and for "event" the event category and profile), then opens
 * Event_List or vendor_category with them.
 */
public class country extends AppCompatActivity {
    /**
     * Each spinner is backed by its matching list_ field, and index 0 of every list is a prompt,
     * so a spinner position is directly a list index.
     */
    Spinner reg_country, state, city, event_category, event_profile;
    List<String> list_country = new ArrayList<String>();
    List<String> list_state = new ArrayList<String>();
    List<String> list_city = new ArrayList<String>();
    List<String> list_event_category = new ArrayList<String>();
    List<String> list_event_profile = new ArrayList<String>();
    String country_url = session.data_link() + "country_list.php";
    String state_url = session.data_link() + "state_list.php";
    String city_url = session.data_link() + "city_list.php";
    String event_category_url = session.data_link() + "event_category_list.php";
    String event_profile_url = session.data_link() + "event_profile_list.php";
    /**
     * Extra "type" from the caller: "event" selects the event path, and any other value is passed
     * on as vendor_type.
     */
    String type;
    /**
     * Current choices, where "" stands for the prompt at index 0; the search button sends these
     * exact values.
     */
    String coun = "", sta = "", cit = "", eve_cate = "", eve_prof = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country);
        // setStatusBarColor exists from API 21, and the colour is only drawn when the window draws
        // system bar backgrounds with a status bar that is not translucent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.color_black));
        }

        // The caller must supply extras containing "type"; a missing bundle fails here, and a null
        // type fails at the type.equals check further down in onCreate.
        type = getIntent().getExtras().getString("type");

        ImageButton back = (ImageButton) findViewById(R.id.ic_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView category = (TextView) findViewById(R.id.category);
        reg_country = (Spinner) findViewById(R.id.reg_country);
        state = (Spinner) findViewById(R.id.reg_state);
        city = (Spinner) findViewById(R.id.reg_city);
        event_category = (Spinner) findViewById(R.id.reg_event_category);
        event_profile = (Spinner) findViewById(R.id.reg_event_profile);

        // State and city start as a lone, disabled prompt, so nothing below country can be picked
        // before a country is chosen.
        list_state.add("Select State");
        state.setAdapter(adapter(list_state));
        state.setEnabled(false);
        list_city.add("Select City");
        city.setAdapter(adapter(list_city));
        city.setEnabled(false);

        reg_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Position 0 is the prompt: clear the country and return state and city to their
                // disabled prompt, since cities of the old state no longer apply.
                if (position == 0) {
                    coun = "";
                    list_state.clear();
                    list_state.add("Select State");
                    state.setAdapter(adapter(list_state));
                    state.setEnabled(false);
                    list_city.clear();
                    list_city.add("Select City");
                    city.setAdapter(adapter(list_city));
                    city.setEnabled(false);
                } else {
                    // Example: with list_country ["Select Country", "A", "B"], position 2 gives
                    // coun "B". The state list is emptied first because load() only appends; the
                    // spinner keeps its old adapter until the reply arrives.
                    coun = list_country.get(position);
                    list_state.clear();
                    state.setEnabled(true);
                    state_list();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                if (position == 0) {
                    sta = "";
                    list_city.clear();
                    list_city.add("Select City");
                    city.setAdapter(adapter(list_city));
                    city.setEnabled(false);
                } else {
                    // Same pattern one level down; city_list() sends both coun and sta, and coun
                    // was already set by the country listener before this spinner was enabled.
                    sta = list_state.get(position);
                    list_city.clear();
                    city.setEnabled(true);
                    city_list();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                cit = position == 0 ? "" : list_city.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        event_category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                eve_cate = position == 0 ? "" : list_event_category.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        event_profile.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                eve_prof = position == 0 ? "" : list_event_profile.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        TextView search = (TextView) findViewById(R.id.search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in;
                Bundle mBundle = new Bundle();
                // Event_List receives category and profile, while vendor_category receives type as
                // vendor_type; both receive the three location values, any of which may be "".
                if (type.equals("event")) {
                    in = new Intent(country.this, Event_List.class);
                    mBundle.putString("event_category", eve_cate);
                    mBundle.putString("event_profile", eve_prof);
                } else {
                    in = new Intent(country.this, vendor_category.class);
                    mBundle.putString("vendor_type", type);
                }
                mBundle.putString("country", coun);
                mBundle.putString("state", sta);
                mBundle.putString("city", cit);
                in.putExtras(mBundle);
                startActivity(in);
            }
        });

        // For non-event types the event spinners are hidden and never loaded, so eve_cate and
        // eve_prof stay "" and are not sent.
        if (type.equals("event")) {
            category.setText("Events");
            event_category_list();
            event_profile_list();
        } else {
            category.setText("Vendors");
            event_category.setVisibility(View.GONE);
            event_profile.setVisibility(View.GONE);
        }
        country_list();
    }

    /**
     * Each call wraps list in a new ArrayAdapter; callers install a fresh adapter instead of
     * notifying the old one.
     */
    ArrayAdapter<String> adapter(List<String> list) {
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(country.this,
                R.layout.support_simple_spinner_dropdown_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return dataAdapter;
    }

    /**
     * URL-encodes a value for the query strings below, e.g. "New York" becomes "New+York". Every
     * Java platform must support UTF-8, so the "" fallback is not expected to run.
     */
    String encode(String value) {
        try {
            return URLEncoder.encode(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * Adds the prompt, then every value of key from the reply, and gives spinner a new adapter.
     */
    public void load(String url, final String key, final List<String> list, String prompt, final Spinner spinner) {
        // The prompt goes in first so it sits at index 0. This method does not clear list, so
        // callers empty it beforehand.
        list.add(prompt);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            // Example: reply [{"state":"X"},{"state":"Y"}] with key "state" and
                            // prompt "Select State" yields ["Select State", "X", "Y"].
                            for (int count = 0; count < jsonArray.length(); count++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(count);
                                list.add(jsonObject.getString(key));
                            }
                            spinner.setAdapter(adapter(list));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    // Network errors leave the spinner on whatever adapter it already had.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
        // Requests go through the shared MySingelton queue and finish asynchronously, so the lists
        // change after this method returns.
        MySingelton.getmInstance(country.this).addToRequest(stringRequest);
    }

    public void country_list() {
        // Cleared here, whereas the state and city lists are cleared by the selection listeners
        // before they call load().
        list_country.clear();
        load(country_url, "country", list_country, "Select Country", reg_country);
    }

    public void state_list() {
        // The country filter travels in the URL query string, although the request is a POST with
        // no form parameters.
        load(state_url + "?country=" + encode(coun), "state", list_state, "Select State", state);
    }

    public void city_list() {
        // Cities need both levels, e.g. city_list.php?country=A&state=New+York.
        load(city_url + "?country=" + encode(coun) + "&state=" + encode(sta), "city", list_city, "Select City", city);
    }

    public void event_category_list() {
        list_event_category.clear();
        load(event_category_url, "event_category", list_event_category, "Select Category", event_category);
    }

    public void event_profile_list() {
        list_event_profile.clear();
        load(event_profile_url, "event_profile", list_event_profile, "Select Profile", event_profile);
    }
}
