/*
 * Builds the second registration page. It has a professional education field, five show-reel link
 * fields and three spinners: primary education and work experience with fixed options, and an
 * association spinner filled from the server. All views sit in public static fields. Each spinner
 * pick is copied into a static string (primary, work_exp, associat), or "" when the placeholder at
 * position 0 is chosen. These strings stay null until a listener first sets them. association_list
 * posts a request and, on a JSON array reply, appends each "association" field and binds a new
 * adapter. Its failures show nothing to the user.
 */
package com.lorrimex.intel.lorrimex;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class register_b extends Fragment {
    View v;
    public static Spinner primary_education;
    public static EditText professional_education,show_reel1,show_reel2,show_reel3,show_reel4,show_reel5;
    public static Spinner association;
    public static Spinner work_experiance;
    String association_url=session.data_link()+"association_list.php";
    /**
     * Each list backs its adapter directly, so spinner position i reads list.get(i), with the
     * placeholder at index 0.
     */
    public static final List<String> list_primary_education = new ArrayList<String>();
    public static final List<String> list_association = new ArrayList<String>();
    public static final List<String> list_work_experiance = new ArrayList<String>();
    /**
     * These fields have no initial value, so they read null until the matching spinner's listener
     * has run at least once.
     */
    public static String associat,primary,work_exp;
    TextView next2;
    public static ProgressDialog progressDialog;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v=inflater.inflate(R.layout.register_b,container, false);
        primary_education=(Spinner)v.findViewById(R.id.reg_primary_education);
        association=(Spinner)v.findViewById(R.id.reg_association);
        work_experiance=(Spinner)v.findViewById(R.id.reg_work_experiance);
        // The lists are static and final, so clearing them stops the fixed options and the fetched
        // associations from being added a second time when the view is recreated.
        list_primary_education.clear();
        list_work_experiance.clear();
        list_association.clear();
        professional_education=(EditText)v.findViewById(R.id.reg_professional_education);
        show_reel1=(EditText)v.findViewById(R.id.reg_show_reel_link1);
        show_reel2=(EditText)v.findViewById(R.id.reg_show_reel_link2);
        show_reel3=(EditText)v.findViewById(R.id.reg_show_reel_link3);
        show_reel4=(EditText)v.findViewById(R.id.reg_show_reel_link4);
        show_reel5=(EditText)v.findViewById(R.id.reg_show_reel_link5);
        next2=(TextView)v.findViewById(R.id.btn_next2);
        // The fixed options are added in display order. Example: position 3 selects "Graduation".
        list_primary_education.add("Select Primary Education");
        list_primary_education.add("10th");
        list_primary_education.add("12th");
        list_primary_education.add("Graduation");
        list_primary_education.add("Post Graducation");
        list_primary_education.add("Other");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(v.getContext(),
                R.layout.support_simple_spinner_dropdown_item, list_primary_education);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        primary_education.setAdapter(dataAdapter);
        list_work_experiance.add("Select Work Experiance");
        list_work_experiance.add("0 to 1 Year");
        list_work_experiance.add("1 to 5 Year");
        list_work_experiance.add("More Than 5 Year");
        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(v.getContext(),
                R.layout.support_simple_spinner_dropdown_item, list_work_experiance);
        dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        work_experiance.setAdapter(dataAdapter1);
        progressDialog=new ProgressDialog(v.getContext());
        progressDialog.setTitle("Loading");
        progressDialog.setMessage("Please wait...");
        // The dialog cannot be closed by the back key or by touching outside it. Only the dismiss
        // call below closes it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        association_list();

        // association_list only queues the request, so the dialog is dismissed right after being
        // shown and does not wait for the association reply.
        progressDialog.dismiss();
        association.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                if(position==0){
                    associat = "";

                }else {
                    // Example: a reply of [{"association":"X"}] gives ["Select Association","X"],
                    // so position 1 sets associat to "X".
                    associat = list_association.get(association.getSelectedItemPosition());

                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
        primary_education.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                if(position==0){
                    primary="";
                }else {
                    primary=list_primary_education.get(primary_education.getSelectedItemPosition());
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
        work_experiance.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                if(position==0){
                   work_exp="";
                }else {
                    // Position 2 gives "1 to 5 Year". The stored value is the displayed label
                    // itself, not an index.
                    work_exp=list_work_experiance.get(work_experiance.getSelectedItemPosition());
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
        next2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks Register to move to page index 2.
                Register.setPage(2);
            }
        });
        return v;
    }

    /**
     * The placeholder is added before the request is queued. If the reply fails, the list holds
     * only the placeholder and the spinner keeps no adapter.
     */
    public void association_list(){
        list_association.add("Select Association");
        StringRequest stringRequest =new StringRequest(Request.Method.POST,association_url,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray jsonArray=new JSONArray(response);
                    for(int i=0;i<jsonArray.length();i++){
                        JSONObject jsonObject=jsonArray.getJSONObject(i);
                        String coun=jsonObject.getString("association");
                        list_association.add(coun);
                    }
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(v.getContext(),
                            R.layout.support_simple_spinner_dropdown_item, list_association);
                    dataAdapter
                            .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    association.setAdapter(dataAdapter);
                } catch (JSONException e) {
                    // A reply that is not a JSON array, or an element without "association", is
                    // only printed. Items appended before the failure stay in the list but are
                    // never bound.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Network errors are ignored here, unlike on the first page, which shows an alert.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        // 5000 ms timeout with 0 retries, so one failed attempt ends the fetch.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingelton.getmInstance(v.getContext()).addToRequest(stringRequest);
    }
}
