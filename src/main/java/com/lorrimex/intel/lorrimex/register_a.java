/*
 * Builds the first page of a registration form: name, mobile, email and birth date fields, a
 * gender radio group, and four cascading spinners (industry, category, sub category, profile)
 * whose options come from the server. Each list method adds a placeholder to a shared static list,
 * posts a request, and on a JSON array reply appends one field per element, then binds a new
 * adapter over that list. Every pick is copied into a static string (indus, cate, subcate, prof),
 * set to "" when the placeholder at position 0 is chosen. Picking a category refetches sub
 * categories for cate, and picking a sub category refetches profiles for cate and subcate.
 * Choosing a placeholder disables the spinners below it.
 */
package com.lorrimex.intel.lorrimex;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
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

public class register_a extends Fragment {
    View v;
    public static Spinner industry;
    public static Spinner category;
    public static Spinner sub_category;
    public static Spinner profile;
    public static Context c;
    public static RadioButton radio_f,radio_m,radio_o;
    static EditText name,mobile,email,dob;
    /**
     * Each URL is the prefix from session.data_link() plus a script name, built when the fragment
     * object is constructed.
     */
    String industry_url=session.data_link()+"industry_list.php";
    String category_url=session.data_link()+"category_list.php";
    public static String sub_category_url=session.data_link()+"sub_category_list.php";
    String profile_url=session.data_link()+"profile_list1.php";
    public static RadioGroup radioGroup;
    public static String gender;
    /**
     * These lists back the adapters directly, so spinner position i reads list.get(i). Once a list
     * method has run, index 0 is the placeholder and server items start at index 1.
     */
    public static final List <String> list_industry = new ArrayList<String>();
    public static final List <String> list_category = new ArrayList<String>();
    public static final List <String> list_sub_category = new ArrayList<String>();
    public static final List <String> list_profile = new ArrayList<String>();
    public static ProgressDialog progressDialog;
    /**
     * These picks are static and onCreateView does not reset them, so they keep their last values
     * when the fragment is recreated. Only gender is set again on each creation.
     */
    public static String indus="",cate="",subcate="",prof="";
    TextView next1;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v=inflater.inflate(R.layout.register_a,container, false);
        industry=(Spinner)v.findViewById(R.id.reg_industry);
        category=(Spinner)v.findViewById(R.id.reg_category);
        sub_category=(Spinner)v.findViewById(R.id.reg_subcategory);
        profile=(Spinner)v.findViewById(R.id.reg_profile);
        c=v.getContext();
        // The lists are static and final, so they outlive this view. Clearing them keeps a fresh
        // fetch from appending onto entries left by an earlier instance.
        list_industry.clear();
        list_category.clear();
        list_sub_category.clear();
        list_profile.clear();
        name=(EditText)v.findViewById(R.id.reg_full_name);
        mobile=(EditText)v.findViewById(R.id.reg_mobile);
        email=(EditText)v.findViewById(R.id.reg_email);
        dob=(EditText)v.findViewById(R.id.reg_dob);
        next1=(TextView)v.findViewById(R.id.btn_next1);
        radio_m=(RadioButton)v.findViewById(R.id.radio_male);
        radio_f=(RadioButton)v.findViewById(R.id.radio_female);
        radio_o=(RadioButton)v.findViewById(R.id.radio_other);
        // gender starts as "Male" and changes only when one of the three radio buttons is clicked.
        gender="Male";
        next1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks Register to move to page index 1.
                Register.setPage(1);
            }
        });
        radioGroup=(RadioGroup)v.findViewById(R.id.lay_gender);
        radio_m.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here v is the clicked radio button, not the fragment's root view. The lookup
                // only finds a button when the checked id is that button's own id, which holds
                // once the click has checked it.
                int selectedId = radioGroup.getCheckedRadioButtonId();
                RadioButton radioButton = (RadioButton)v.findViewById(selectedId);
                gender=radioButton.getText().toString();
            }
        });
        radio_f.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selectedId = radioGroup.getCheckedRadioButtonId();
                RadioButton radioButton = (RadioButton)v.findViewById(selectedId);
                gender=radioButton.getText().toString();
            }
        });
        radio_o.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selectedId = radioGroup.getCheckedRadioButtonId();
                RadioButton radioButton = (RadioButton)v.findViewById(selectedId);
                gender=radioButton.getText().toString();
            }
        });
        // One dialog is shared, through a static field, by this method, sub_category_list and
        // profile_list.
        progressDialog=new ProgressDialog(v.getContext());
        progressDialog.setTitle("Loading");
        progressDialog.setMessage("Please wait...");
        progressDialog.show();
        industry_list();
        category_list();
        // industry_list and category_list only queue their requests and return, so this dismiss
        // runs before either reply arrives. The next two calls show the dialog again and close it
        // in their own callbacks.
        progressDialog.dismiss();
        // This runs with cate as it currently stands: "" on first creation, or a value left over
        // from an earlier instance. The two lower spinners are then disabled until a category is
        // picked.
        sub_category_list();
        profile_list();
        sub_category.setEnabled(false);
        profile.setEnabled(false);
        industry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Example: a reply of [{"industry":"A"},{"industry":"B"}] gives ["Select
                // Industry","A","B"], so position 2 sets indus to "B".
                if(position==0){
                        indus="";
                }else {
                    indus = list_industry.get(industry.getSelectedItemPosition());

                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
        category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                if(position==0){
                    // Resetting to a lone placeholder and clearing cate means no stale sub
                    // category or profile remains selectable after the category is unset.
                    list_sub_category.clear();
                    list_sub_category.add("Select Sub Category");
                    sub_category.setSelection(0);
                    list_profile.clear();
                    list_profile.add("Select Profile");
                    sub_category.setEnabled(false);
                    profile.setEnabled(false);
                    profile.setSelection(0);
                    cate="";
                }else {
                    // The list must be cleared before sub_category_list runs, because that method
                    // appends the placeholder and the reply's items instead of replacing them.
                    cate = list_category.get(category.getSelectedItemPosition());
                    list_sub_category.clear();
                    sub_category.setEnabled(true);
                    sub_category_list();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        sub_category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Unsetting the sub category clears only the profile level and leaves cate as it
                // is.
                if(position==0){
                    profile.setEnabled(false);
                    list_profile.clear();
                    list_profile.add("Select Profile");
                    profile.setSelection(0);
                    subcate="";
                }else {
                    subcate = list_sub_category.get(sub_category.getSelectedItemPosition());
                    profile.setEnabled(true);
                    // The same append rule applies here: without this clear, the profiles for the
                    // new pick would follow those for the old one.
                    list_profile.clear();
                    profile_list();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
        profile.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                if(position==0){
                    prof="";
                }else {
                    // Like the other spinners, position 0 is the placeholder, so prof holds only a
                    // server-provided profile name or "".
                    prof = list_profile.get(profile.getSelectedItemPosition());
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
        return v;
    }

    /**
     * Adds the placeholder, then appends each "industry" field from the JSON array reply and binds
     * a new adapter. A network error or a malformed reply leaves the spinner without an adapter
     * and shows "Session Timeout".
     */
    public void industry_list(){
        list_industry.add("Select Industry");
        StringRequest stringRequest =new StringRequest(Request.Method.POST,industry_url,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray jsonArray=new JSONArray(response);
                    for(int i=0;i<jsonArray.length();i++){
                        JSONObject jsonObject=jsonArray.getJSONObject(i);
                        String coun=jsonObject.getString("industry");
                        list_industry.add(coun);
                    }
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(v.getContext(),
                            R.layout.support_simple_spinner_dropdown_item, list_industry);
                    dataAdapter
                            .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    industry.setAdapter(dataAdapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                    session.alert(v.getContext(),"Session Timeout");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                session.alert(v.getContext(),"Session Timeout");
            }
        });
        // 5000 ms timeout and 0 retries, so one slow or failed attempt goes straight to the error
        // listener and its alert.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingelton.getmInstance(v.getContext()).addToRequest(stringRequest);
    }
    /**
     * Fills the category spinner the same way industry_list fills the industry spinner, reading
     * the "category" field of each element. On a network error or a reply that is not a JSON
     * array, it calls session.alert with "Session Timeout" and binds no adapter.
     */
    public void category_list(){
        list_category.add("Select Category");
        StringRequest stringRequest =new StringRequest(Request.Method.POST,category_url,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray jsonArray=new JSONArray(response);
                    for(int i=0;i<jsonArray.length();i++){
                        JSONObject jsonObject=jsonArray.getJSONObject(i);
                        String coun=jsonObject.getString("category");
                        list_category.add(coun);
                    }
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(v.getContext(),
                            R.layout.support_simple_spinner_dropdown_item, list_category);
                    dataAdapter
                            .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    category.setAdapter(dataAdapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                    session.alert(v.getContext(),"Session Timeout");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                session.alert(v.getContext(),"Session Timeout");
            }
        });
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingelton.getmInstance(v.getContext()).addToRequest(stringRequest);
    }
    /**
     * This method is static and reaches the view only through the static c, progressDialog and
     * sub_category fields, so onCreateView must have set them first. Callers must clear
     * list_sub_category before calling it.
     */
    public static void sub_category_list(){
        progressDialog.show();
        list_sub_category.add("Select Sub Category");
        String new_sp="";
        // If cate is null, new_sp stays "" and the request asks for an empty category.
        if (cate!=null) {
            try {
                // Example: "Film & TV" encodes to "Film+%26+TV", so a space or an ampersand cannot
                // break the query string.
                new_sp = URLEncoder.encode(cate,"utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // The category is sent only in the URL query string; the POST carries no body parameters.
        StringRequest stringRequest =new StringRequest(Request.Method.POST,sub_category_url+"?category="+new_sp,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray jsonArray=new JSONArray(response);
                    for(int i=0;i<jsonArray.length();i++){
                        JSONObject jsonObject=jsonArray.getJSONObject(i);
                        String coun=jsonObject.getString("sub_category");
                        list_sub_category.add(coun);
                    }
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(c,
                            R.layout.support_simple_spinner_dropdown_item, list_sub_category);
                    dataAdapter
                            .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    sub_category.setAdapter(dataAdapter);
                    // The dialog closes on a parsed reply, and with an alert on a JSON parse
                    // failure or a network error.
                    progressDialog.dismiss();

                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    session.alert(c,"Session Timeout");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                session.alert(c,"Session Timeout");
            }
        });
        // No retry policy is set on this request, so Volley's default applies rather than the 5000
        // ms, no-retry policy used by the other three fetches.
        MySingelton.getmInstance(c).addToRequest(stringRequest);
    }
    /**
     * Needs both cate and subcate and appends to list_profile, so callers clear that list first.
     * Unlike sub_category_list, it builds its adapter and alert from the fragment's own v.
     */
    public void profile_list(){
        progressDialog.show();
        list_profile.add("Select Profile");
        String new_sp="",new_spp="";
        if (cate!=null) {
            try {
                new_sp = URLEncoder.encode(cate,"utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // Each value is encoded on its own. A null leaves its parameter as "", so the URL still
        // has the form ?category=...&sub_category=....
        if (subcate!=null) {
            try {
                new_spp = URLEncoder.encode(subcate,"utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // onCreateView calls this before any pick, with both parameters empty; after a real sub
        // category pick both are normally non-empty.
        StringRequest stringRequest =new StringRequest(Request.Method.POST,profile_url+"?category="+new_sp+"&sub_category="+new_spp,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray jsonArray=new JSONArray(response);
                    for(int i=0;i<jsonArray.length();i++){
                        JSONObject jsonObject=jsonArray.getJSONObject(i);
                        String coun=jsonObject.getString("profile");
                        list_profile.add(coun);
                    }
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(v.getContext(),
                            R.layout.support_simple_spinner_dropdown_item, list_profile);
                    dataAdapter
                            .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    profile.setAdapter(dataAdapter);
                    // As with sub categories, a JSON parse failure also closes the dialog, with an
                    // alert.
                    progressDialog.dismiss();

                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    session.alert(v.getContext(),"Session Timeout");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                session.alert(v.getContext(),"Session Timeout");
            }
        });
        // The same 5000 ms, no-retry policy as industry_list and category_list.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingelton.getmInstance(v.getContext()).addToRequest(stringRequest);
    }
}
