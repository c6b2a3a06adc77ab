/*
 * Collects the last page of a multi-page registration form: a payment mode, terms acceptance and
 * up to six images. It then posts the whole registration, reading the earlier pages' values from
 * static fields of register_a and register_b. Tapping an image slot records the slot number in img
 * and opens an image picker. onActivityResult decodes the chosen image, compresses it to JPEG,
 * Base64-encodes it and stores it in that slot's string field. The register button runs validate,
 * then register sends a POST, and displayAlert routes the server's reply. user_single fetches one
 * record by id and fills the widgets of all three pages, while the static progressDialog is shared
 * by both requests.
 */
package com.lorrimex.intel.lorrimex;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class register_c extends Fragment {

    View v;
    /**
     * A single request code serves all six pickers, so onActivityResult cannot tell the slots
     * apart by code and uses img instead.
     */
    private static int PICK_IMAGE_REQUEST = 1;

    /**
     * Public and static, yet replaced with a new dialog on every onCreateView; register and
     * user_single show it, and their response and error handlers dismiss it.
     */
    public static ProgressDialog progressDialog;
    Spinner payment_mode;

    ImageView profile_image;
    TextView id_proof,address_proof,association_card,experiance_letter,education_certi,registers,term_click;
    CheckBox terms;

    /**
     * Backs the payment spinner; index 0 is a placeholder, and user_single maps a saved value back
     * to a position with indexOf, so entry order matters.
     */
    final List<String> list_payment_mode = new ArrayList<String>();
    /**
     * Each field holds the Base64 JPEG text for one slot, or "0" while nothing has been picked;
     * register sends whatever is here, so an untouched slot is posted as "0".
     */
    String profile_image_data="0",id_proof_data="0",address_proof_data="0",association_card_data="0",experiance_letter_data="0";
    String education_certi_data="0",pay_mode="";
    /**
     * Slot chosen by the last tap: 1 profile, 2 id proof, 3 address proof, 4 association card, 5
     * experience letter, 6 education certificate. It must be set before the picker starts.
     */
    int img=0;

    /**
     * "1" when the checkbox was last tapped into the checked state, otherwise "0"; validate reads
     * it.
     */
    String accept_term="0";
    String reg_url = session.data_link()+"register.php";
    String users_single_url=session.data_link()+"users_single.php";
    /**
     * "0" marks a new registration; it is posted with the form and also decides in displayAlert
     * whether to move on to payment or credentials.
     */
    String id="0";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.register_c, container, false);

        // Reset on every view creation, so each new view starts as a new registration.
        id="0";

        payment_mode=v.findViewById(R.id.reg_payment_mode);

        profile_image=v.findViewById(R.id.profile_image);
        // The list is a field and outlives the view, so a second onCreateView without this clear
        // would append the three entries again and leave six in the spinner.
        list_payment_mode.clear();

        id_proof=(TextView)v.findViewById(R.id.reg_id_proof);
        address_proof=(TextView)v.findViewById(R.id.reg_address_proof);
        association_card=(TextView)v.findViewById(R.id.reg_association_card);
        experiance_letter=(TextView)v.findViewById(R.id.reg_experiance_letter);
        education_certi=(TextView)v.findViewById(R.id.reg_education_certificate);
        registers=(TextView)v.findViewById(R.id.btn_register);
        terms=(CheckBox)v.findViewById(R.id.reg_terms);

        term_click=(TextView)v.findViewById(R.id.term_click);

        term_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in=new Intent(getContext(),term.class);
                startActivity(in);
            }
        });

        // Built after inflation because it needs the view's context; the title and message are
        // fixed.
        progressDialog = new ProgressDialog(v.getContext());
        progressDialog.setTitle("Loading");
        progressDialog.setMessage("Please wait...");

        // A click listener, not a checked-change listener, so only user taps update accept_term;
        // setChecked calls from code leave it as it was.
        terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(terms.isChecked()){
                    accept_term="1";
                }
                else{
                    accept_term="0";
                }
            }
        });

        list_payment_mode.add("Select Payment Mode");
        list_payment_mode.add("Pay Online");
        list_payment_mode.add("NEFT");


        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(v.getContext(),
                R.layout.support_simple_spinner_dropdown_item, list_payment_mode);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        payment_mode.setAdapter(dataAdapter);
        payment_mode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The placeholder maps to an empty string so that validate's payment check stops
                // submission; any other position stores the visible label, for example "NEFT" at
                // position 2.
                if(position==0){
                    pay_mode="";
                }
                else
                {
                    pay_mode = list_payment_mode.get(payment_mode.getSelectedItemPosition());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });



        // All six slot listeners differ only in the number stored in img. For example, tapping the
        // address proof slot sets img to 3, and the later result lands in address_proof_data.
        profile_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img=1;
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);
            }
        });

        id_proof.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img=2;
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);
            }
        });

        address_proof.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img=3;
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);
            }
        });

        association_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img=4;
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);
            }
        });

        experiance_letter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img=5;
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);
            }
        });

        education_certi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img=6;
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);
            }
        });

        // Submission goes through register, which does nothing unless validate passes.
        registers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });


        if(Integer.parseInt(id)>0){
            user_single();
        }

        return v;
    }

    /**
     * Handles only picker results that carry a Uri; a cancelled picker returns no data, so every
     * slot field stays unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE_REQUEST && data != null && data.getData() != null) {

            Uri filePath = data.getData();
            Bitmap bitmap = null;

            try {
                try {
                    // The final argument 400 is passed to session.decodeUri along with the URI. If
                    // the file is missing, bitmap stays null and compress() throws. The outer
                    // catch then shows an alert, and nothing for the slot is updated.
                    bitmap  = session.decodeUri(getContext(),filePath,400);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // JPEG at quality 25 keeps the Base64 payload small; the bytes are encoded only
                // after this, so a failed decode never reaches the slot fields.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 25, byteArrayOutputStream);
                byte[] byteArray = byteArrayOutputStream .toByteArray();

                // Only the profile slot shows the image itself; the other slots get the right-hand
                // tick drawable as their sign of completion.
                if(img==1){
                    profile_image.setImageBitmap(bitmap);
                }

                // Picking again for the same slot overwrites the earlier encoding, so only the
                // latest image per slot is sent.
                if(img==1){
                    profile_image_data=Base64.encodeToString(byteArray, Base64.DEFAULT);
                }
                else if(img==2){
                    id_proof_data=Base64.encodeToString(byteArray, Base64.DEFAULT);
                    id_proof.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.right,0);
                }
                else if(img==3){
                    address_proof_data=Base64.encodeToString(byteArray, Base64.DEFAULT);
                    address_proof.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.right,0);
                }
                else if(img==4){
                    association_card_data=Base64.encodeToString(byteArray, Base64.DEFAULT);
                    association_card.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.right,0);
                }
                else if(img==5){
                    experiance_letter_data=Base64.encodeToString(byteArray, Base64.DEFAULT);
                    experiance_letter.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.right,0);
                }
                else if(img==6){
                    education_certi_data=Base64.encodeToString(byteArray, Base64.DEFAULT);
                    education_certi.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.right,0);
                }
            } catch (Exception e) {
                session.alert(getContext(),"Select Valid Image");
            }
        }
    }

    /**
     * Sends nothing and shows no dialog when validate fails, because validate has already shown
     * its own alert.
     */
    public void register() {
        if(validate()==true){

            progressDialog.show();

            StringRequest stringRequest=new StringRequest(Request.Method.POST, reg_url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    try {

                        JSONArray jsonArray=new JSONArray(response);
                        // Expects a JSON array whose first object has code, message, username and
                        // password. If any key is missing, the dialog closes with an alert.
                        JSONObject jsonObject=jsonArray.getJSONObject(0);
                        String code= jsonObject.getString("code");
                        String message= jsonObject.getString("message");

                        String username=jsonObject.getString("username");
                        String password=jsonObject.getString("password");

                        displayAlert(code,message,username,password);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                        // A malformed reply gets the same alert text as a network failure, and the
                        // dialog is closed here because displayAlert is not reached.
                        session.alert(getContext(),"Session Timeout");
                    }
                }
            },new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    session.alert(getContext(),"Session Timeout");
                }
            }){
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String,String> params=new HashMap<>();

                    String full_name=register_a.name.getText().toString();
                    String mobile=register_a.mobile.getText().toString();
                    String email=register_a.email.getText().toString();
                    String dob=register_a.dob.getText().toString();

                    String professional_education=register_b.professional_education.getText().toString();

                    String show_reel1=register_b.show_reel1.getText().toString();
                    String show_reel2=register_b.show_reel2.getText().toString();
                    String show_reel3=register_b.show_reel3.getText().toString();
                    String show_reel4=register_b.show_reel4.getText().toString();
                    String show_reel5=register_b.show_reel5.getText().toString();

                    // Spinner choices from the first page arrive as plain strings on register_a,
                    // while text inputs are read from its EditText-like widgets.
                    params.put("industry",register_a.indus);
                    params.put("full_name",full_name);
                    params.put("gender",register_a.gender);
                    params.put("mobile",mobile);
                    params.put("email",email);
                    params.put("dob",dob);

                    params.put("category",register_a.cate);
                    params.put("sub_category",register_a.subcate);
                    params.put("profile",register_a.prof);

                    params.put("primary_education",register_b.primary);
                    params.put("professional_education",professional_education);
                    params.put("association",register_b.associat);
                    params.put("work_experience",register_b.work_exp);

                    params.put("show_reel1",show_reel1);
                    params.put("show_reel2",show_reel2);
                    params.put("show_reel3",show_reel3);
                    params.put("show_reel4",show_reel4);
                    params.put("show_reel5",show_reel5);

                    // Image keys pair one-to-one with the six slot fields; each value is Base64
                    // text, "0", or "1" when user_single marked the slot.
                    params.put("image",profile_image_data);
                    params.put("id_proof_image",id_proof_data);
                    params.put("address_proof_image",address_proof_data);
                    params.put("association_card_image",association_card_data);
                    params.put("experiance_certificate",experiance_letter_data);
                    params.put("proffessional_education_certificate",education_certi_data);

                    // validate has already rejected an empty pay_mode, so this is one of the list
                    // labels.
                    params.put("payment_mode",pay_mode);
                    params.put("id",id);

                    return params;
                }
            };

            MySingelton.getmInstance(v.getContext()).addToRequest(stringRequest);
        }
    }

    /**
     * Only the codes input_error, reg_success and reg_failed show the server message; any other
     * code shows nothing. The dialog is dismissed at the end in every case.
     */
    public void displayAlert(String code,String message,String username,String password) {

        if(code.equals("input_error")) {
            Toast.makeText(v.getContext(),message,Toast.LENGTH_SHORT).show();
        } else if (code.equals("reg_success")) {
            Toast.makeText(v.getContext(),message,Toast.LENGTH_SHORT).show();

                // Only a new registration (id "0") leaves this screen; when id is not "0", the
                // success toast is the only result.
                if(id.equals("0")) {
                    // The "Pay Online" branch opens PaymentActivity with a fixed amount "390" and
                    // "register" as both category and table. Any other mode, such as NEFT, shows
                    // the returned credentials through username_show.
                    if (pay_mode == "Pay Online") {
                        Intent in = new Intent(v.getContext(), PaymentActivity.class);

                        Bundle mBundle = new Bundle();

                        mBundle.putString("category","register");
                        mBundle.putString("table","register");

                        mBundle.putString("username",username);
                        mBundle.putString("password",password);
                        mBundle.putString("amount","390");

                        in.putExtras(mBundle);
                        startActivity(in);

                    }
                    else
                    {
                        Intent in = new Intent(v.getContext(), username_show.class);

                        Bundle mBundle = new Bundle();
                        mBundle.putString("username",username);
                        mBundle.putString("password",password);
                        // The label is read from the spinner again here, not from pay_mode.
                        mBundle.putString("payment_mode",list_payment_mode.get(payment_mode.getSelectedItemPosition()));

                        in.putExtras(mBundle);
                        startActivity(in);
                    }
                }

        } else if (code.equals("reg_failed")) {
            Toast.makeText(v.getContext(),message,Toast.LENGTH_SHORT).show();
        }
        progressDialog.dismiss();
    }

    /**
     * The id travels in the query string of a POST that has no form parameters. The reply must be
     * a JSON array whose first object carries every key read below.
     */
    public void user_single() {
        progressDialog.show();
        StringRequest stringRequest=new StringRequest(Request.Method.POST, users_single_url+"?id="+id, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray jsonArray=new JSONArray(response);
                    JSONObject jsonObject=jsonArray.getJSONObject(0);

                    String indus=jsonObject.getString("industry");
                    String full_name=jsonObject.getString("full_name");
                    String gender=jsonObject.getString("gender");
                    String mobile=jsonObject.getString("mobile");
                    String email=jsonObject.getString("email");
                    String dob=jsonObject.getString("dob");
                    String category=jsonObject.getString("category");
                    String sub_category=jsonObject.getString("sub_category");
                    String profile=jsonObject.getString("profile");
                    String primary_education=jsonObject.getString("primary_education");
                    String professional_education=jsonObject.getString("professional_education");
                    String associate=jsonObject.getString("association");
                    String work_experiance=jsonObject.getString("work_experience");
                    String show_reel1=jsonObject.getString("show_reel1");
                    String show_reel2=jsonObject.getString("show_reel2");
                    String show_reel3=jsonObject.getString("show_reel3");
                    String show_reel4=jsonObject.getString("show_reel4");
                    String show_reel5=jsonObject.getString("show_reel5");
                    String payments_mode=jsonObject.getString("payment_mode");
                    String profiles_image=jsonObject.getString("image");
                    String id_proofs_image=jsonObject.getString("id_proof_image");
                    String address_proofs_image=jsonObject.getString("address_proof_image");
                    String associations_card_image=jsonObject.getString("association_card_image");
                    String experiances_certificate=jsonObject.getString("experiance_certificate");
                    String proffessionals_education_certificate=jsonObject.getString("proffessional_education_certificate");

                    // These two slots are set to "1" instead of image data, so register posts "1"
                    // for them unless the user picks a new image.
                    profile_image_data="1";
                    address_proof_data="1";

                    // A stored value of "0" means no file for that slot, so the tick appears only
                    // for the other values. The id and address proof ticks are set without this
                    // check.
                    if(!associations_card_image.equals("0")){
                        association_card.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.right,0);
                    }
                    if(!experiances_certificate.equals("0")){
                        experiance_letter.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.right,0);
                    }
                    if(!proffessionals_education_certificate.equals("0")){
                        education_certi.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.right,0);
                    }

                    // The stored image value is handed to Picasso as a load path and scaled to fit
                    // the view.
                    Picasso.with(v.getContext()).load(profiles_image).fit().into(profile_image);
                    address_proof.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.right,0);
                    id_proof.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.right,0);

                    register_a.name.setText(full_name);

                    // indexOf needs an exact match with a list entry and returns -1 when there is
                    // none.
                    int k=register_a.list_industry.indexOf(indus);
                    register_a.industry.setSelection(k);

                    if(gender.equals("Male")){
                        register_a.radio_m.setChecked(true);
                    }
                    if(gender.equals("Female")){
                        register_a.radio_f.setChecked(true);
                    }
                    if(gender.equals("Other")){
                        register_a.radio_o.setChecked(true);
                    }

                    register_a.mobile.setText(mobile);
                    register_a.email.setText(email);
                    register_a.dob.setText(dob);

                    // Both spinners are enabled before their selections are restored below.
                    register_a.sub_category.setEnabled(true);
                    register_a.profile.setEnabled(true);

                    k=register_a.list_category.indexOf(category);
                    register_a.category.setSelection(k);

                    k=register_a.list_sub_category.indexOf(sub_category);
                    register_a.sub_category.setSelection(k);

                    k=register_a.list_profile.indexOf(profile);
                    register_a.profile.setSelection(k);

                    k=register_b.list_primary_education.indexOf(primary_education);
                    register_b.primary_education.setSelection(k);

                    k=register_b.list_association.indexOf(associate);
                    register_b.association.setSelection(k);

                    k=register_b.list_work_experiance.indexOf(work_experiance);
                    register_b.work_experiance.setSelection(k);

                    register_b.professional_education.setText(professional_education);

                    register_b.show_reel1.setText(show_reel1);
                    register_b.show_reel2.setText(show_reel2);
                    register_b.show_reel3.setText(show_reel3);
                    register_b.show_reel4.setText(show_reel4);
                    register_b.show_reel5.setText(show_reel5);

                    // The saved payment mode is mapped back through the same list the spinner
                    // uses, so it must match a label such as "NEFT" exactly.
                    k=list_payment_mode.indexOf(payments_mode);
                    payment_mode.setSelection(k);

                    terms.setChecked(true);

                    // Payment and terms are hidden when an existing record is shown; the terms box
                    // is ticked first, but only through setChecked.
                    payment_mode.setVisibility(View.GONE);
                    terms.setVisibility(View.GONE);


                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Placed after the try/catch so the dialog closes whether parsing succeeded or
                // failed.
                progressDialog.dismiss();
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only closes the dialog; no alert is shown, and the form stays
                // as it was.
                progressDialog.dismiss();
            }
        });

        // Adding String request to request queue
        MySingelton.getmInstance(v.getContext()).addToRequest(stringRequest);
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so the user sees exactly one
     * alert. For example, with an empty name and a bad email, only "Enter Name" appears.
     */
    public boolean validate() {

        boolean result=true;

        // Spinner-backed values come as strings kept on register_a; text values are read fresh
        // from its widgets.
        String ind = register_a.indus;
        String full_name=register_a.name.getText().toString();
        String mobile=register_a.mobile.getText().toString();
        String email=register_a.email.getText().toString();

        String cate=register_a.cate;
        String sub_cate=register_a.subcate;
        String prof=register_a.prof;

        if(ind=="") {
            session.alert(v.getContext(),"Select Industry");
            result=false;
        } else if (full_name.equals("")) {
            session.alert(v.getContext(),"Enter Name");
            result=false;
        } else if (mobile.equals("")) {
            session.alert(v.getContext(),"Enter Mobile");
            result=false;
        } else if (email.equals("") || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            session.alert(v.getContext(),"Enter Valid Email");
            result=false;
        } else {
            if (cate=="") {
                session.alert(v.getContext(), "Select Category");
                result=false;
            } else if (sub_cate=="") {
                session.alert(v.getContext(), "Select Sub Category");
                result=false;
            } else if (prof=="") {
                session.alert(v.getContext(), "Select Profile");
                result=false;
            } else if (pay_mode=="") {
                    session.alert(v.getContext(), "Select Payment Mode");
                    result = false;
            } else if (accept_term=="0") {
                session.alert(v.getContext(), "Accept Terms & Condition.");
                result = false;
            }
        }

        // Returns true only when no branch above reported a failure.
        return  result;

    }
}
