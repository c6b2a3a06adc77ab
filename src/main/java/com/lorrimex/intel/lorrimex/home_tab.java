/*
 * Shows an auto-advancing image slider above five category tiles, as the single page that home
 * puts under its industry tabs. onCreateView prepares the pager, wires each tile to open a screen
 * with a fixed "type" or "category" extra, then calls slider_list. That request's reply becomes
 * one slider_fragment per entry, the pager adapter, and a CountDownTimer that moves the pager
 * every three seconds; onDestroyView cancels the timer. The films tile reads home's static tabHost
 * and list_industry to send the selected industry along.
 */
package com.lorrimex.intel.lorrimex;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class home_tab extends Fragment implements ViewPager.OnPageChangeListener {
    View v;
    /**
     * Slide pages in reply order, filled only by slider_list's response handler.
     */
    List<Fragment> listFragment;
    ViewPager viewPager;
    RelativeLayout events_rel, projects_rel, vendors_rel, hire_rel, flim_tv;
    TextView events, vendors, projects, hires, film_and_tv;
    String slider_url = session.data_link() + "slider.php";
    /**
     * Null until slides have loaded, which is why onDestroyView checks it.
     */
    CountDownTimer timer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_home_tab, container, false);
        // initpager only needs v, so running it before listFragment exists is fine. listFragment
        // must still be set before slider_list() posts its request.
        initpager();
        listFragment = new ArrayList<>();
        events_rel = (RelativeLayout) v.findViewById(R.id.events_rel);
        projects_rel = (RelativeLayout) v.findViewById(R.id.projects_rel);
        vendors_rel = (RelativeLayout) v.findViewById(R.id.vendors_rel);
        hire_rel = (RelativeLayout) v.findViewById(R.id.hire_rel);
        flim_tv = (RelativeLayout) v.findViewById(R.id.flim_tv);
        film_and_tv = (TextView) v.findViewById(R.id.film_and_tv);

        events = (TextView) v.findViewById(R.id.events);
        vendors = (TextView) v.findViewById(R.id.vendors);
        projects = (TextView) v.findViewById(R.id.projects);
        hires = (TextView) v.findViewById(R.id.hiress);

        flim_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(v.getContext(), Subcategory.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("category", "Films and Television");
                // Relies on home.inittabhost having set the static tabHost and added tabs in
                // list_industry order, so the current tab index picks the name shown on the
                // selected tab.
                mBundle.putString("industry", home.list_industry.get(home.tabHost.getCurrentTab()));
                in.putExtras(mBundle);
                startActivity(in);
            }
        });
        events_rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Events and vendors open the same country screen; only the "type" extra differs.
                Intent in = new Intent(v.getContext(), country.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("type", "event");
                in.putExtras(mBundle);
                startActivity(in);
            }
        });
        vendors_rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(v.getContext(), country.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("type", "vendor");
                in.putExtras(mBundle);
                startActivity(in);
            }
        });
        projects_rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Projects and hires each pass the type "default" to their own list screen.
                Intent in = new Intent(v.getContext(), Project_List.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("type", "default");
                in.putExtras(mBundle);
                startActivity(in);
            }
        });
        hire_rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent in = new Intent(v.getContext(), Hire_List.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("type", "default");
                in.putExtras(mBundle);
                startActivity(in);
            }
        });
        // Called last, after v is set, since the request takes its context from v.
        slider_list();
        return v;
    }

    /**
     * The adapter is set later in slider_list(), after slides arrive. Until then the pager has no
     * pages.
     */
    private void initpager() {

            viewPager = (ViewPager) v.findViewById(R.id.view_pager);
        viewPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap moves one slide forward. On the last slide ViewPager clamps the index,
                // so the pager stays there.
                viewPager.setCurrentItem(viewPager.getCurrentItem()+1);
            }
        });
            viewPager.setOnPageChangeListener(this);

        // Keeps up to two slides on each side of the current one alive.
        viewPager.setOffscreenPageLimit(2);





    }

    /**
     * Loads the slides and starts auto-advance; it only fetches slider.php. Each call appends to
     * listFragment, so a second call on the same view would duplicate slides.
     */
    public void slider_list() {
        // Request a string response from the provided URL.

        StringRequest stringRequest = new StringRequest(Request.Method.POST, slider_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A reply that comes after the fragment has gone is dropped.
                        if (!isAdded()) return;
                        try {

                            // Each entry must have "img_slide" and "link". A missing key throws a
                            // JSONException, caught below, so no adapter is set and no timer
                            // starts; slides parsed before the bad entry stay in listFragment
                            // without being shown.
                            JSONArray jsonArray = new JSONArray(response);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String slide_image = jsonObject.getString("img_slide");
                                String link=jsonObject.getString("link");
                                Fragment frag1 = new slider_fragment();
                                Bundle bun1 = new Bundle();
                                bun1.putString("img_slide",slide_image);
                                bun1.putString("link",link);
                                frag1.setArguments(bun1);
                                listFragment.add(frag1);
                            }

                            // The adapter is built once after the loop, so all slides appear
                            // together; the child fragment manager keeps them inside this
                            // fragment.
                            MyFragmentPageAdapter myFragmentPageAdapter=new MyFragmentPageAdapter(getChildFragmentManager(),listFragment);
                            viewPager.setAdapter(myFragmentPageAdapter);

                            // Auto-advance the slider every 3 seconds for 3 minutes
                            timer = new CountDownTimer(180000,3000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    // The count is read on every tick. A response with no slides
                                    // would give s = 0, so next_slide would never wrap back to 0.
                                    final int s =viewPager.getAdapter().getCount();
                                    // next_slide is a field, so the position carries over from one
                                    // tick to the next.
                                    viewPager.setCurrentItem(next_slide);
                                    next_slide++;
                                    // next_slide wraps to 0 after the last slide. For example,
                                    // with 3 slides, next_slide runs 0,1,2,0,...
                                    if(s==next_slide)
                                        next_slide=0;

                                }

                                // Nothing happens at the end, so after three minutes the slides
                                // stop moving unless the user swipes.
                                @Override
                                public void onFinish() {

                                }
                            }.start();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }



                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
        // Add the request to the RequestQueue.
        MySingelton.getmInstance(v.getContext()).addToRequest(stringRequest);

    }

    /**
     * Stops the slide timer with the view it moves. A new view loads the slides and starts it again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (timer != null) {
            // Stops ticks that would otherwise keep calling setCurrentItem on the pager of the
            // view being torn down.
            timer.cancel();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Index of the slide the next tick shows. It starts at 0 and is not reset when slides are
     * reloaded.
     */
    int next_slide = 0;

}
