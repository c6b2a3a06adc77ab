/*
 * Builds the home screen: a row of industry tabs above a pager that holds a single home_tab page.
 * onCreateView empties the shared static lists and posts a request to industry_list.php. The
 * reply's "industry" values, trimmed, fill list_industry, and only then are the pager and tabs
 * built, with six built-in names used when no name arrives. Tabs are added in list order, so a tab
 * index is also a list index, and home_tab relies on this when it reads the static tabHost and
 * list_industry. Page changes set the current tab, and tab changes re-center the strip and restyle
 * every tab.
 */
package com.lorrimex.intel.lorrimex;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TabHost;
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

public class home extends Fragment implements ViewPager.OnPageChangeListener,TabHost.OnTabChangeListener {
    View v;
    /**
     * Static so home_tab can read the current tab index. It stays null until inittabhost runs, and
     * a later home instance replaces it.
     */
    public static TabHost tabHost;
    public static ViewPager viewPager;
    /**
     * Static and shared with home_tab. The list object is fixed, but its contents are cleared and
     * refilled for each new view.
     */
    public static final List<String> list_industry = new ArrayList<>();
    public static final List<String> list_bar = new ArrayList<>();

    String industry_url=session.data_link()+"industry_list.php";
    ProgressDialog progressDialog;
    HorizontalScrollView hs;
    TextView strip;
    final int sets1=4;


    int p=0;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.content_home, container, false);


            // The lists are static, so they outlive this fragment. Without the clear, a second
            // view would append a second copy of every industry name and so get duplicate tabs.
            list_industry.clear();
            list_bar.clear();
            // Needs v, which the inflate above has set, for the request queue's context. The
            // callbacks also use hs, found below; Volley delivers replies on the main thread after
            // this method has returned, so hs is set by then.
            industry_list();

        list_bar.add("");
        list_bar.add("");
        list_bar.add("");
        list_bar.add("");
        list_bar.add("");
        list_bar.add("");

        hs=(HorizontalScrollView)v.findViewById(R.id.scrollView);
        strip=(TextView)v.findViewById(R.id.strip);
        strip.setVisibility(View.GONE);
        strip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Returning false leaves the touch unconsumed, so the scroll view still scrolls as usual.
        hs.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        return v;
    }

    /**
     * Fetches the industry names, then builds the pager and the tabs. On a network error it still
     * builds them, and inittabhost then falls back to built-in names. Both callbacks use v; a
     * reply that comes after the fragment has gone, as when its activity was closed or recreated,
     * is dropped.
     */
    public void industry_list() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, industry_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (!isAdded()) return;
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String industry = jsonObject.getString("industry");
                                list_industry.add(industry.trim());
                            }
                            initpager();
                            inittabhost();
                            // Only the success path scrolls the strip; the error and parse-failure
                            // paths leave it where it was.
                            hs.smoothScrollTo(500, 0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Built as after a failed request, from the built-in names.
                            list_industry.clear();
                            initpager();
                            inittabhost();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!isAdded()) return;
                        initpager();
                        inittabhost();
                    }
                })
        ;
        // Add the request to the RequestQueue.
        MySingelton.getmInstance(v.getContext()).addToRequest(stringRequest);

    }

    private void inittabhost() {
        tabHost=(TabHost)v.findViewById(R.id.tab_host);
        // setup() must come before addTab when the TabHost is found in a layout rather than
        // supplied by a TabActivity.
        tabHost.setup();
        // Empty only when the request failed, its reply could not be read or it returned no rows.
        // The fallback names then become the tab list that home_tab indexes into.
        if(list_industry.size() ==0)
        {
            list_industry.add("Bollywood");
            list_industry.add("Hollywood");
            list_industry.add("Tollywood");
            list_industry.add("Pollywood");
            list_industry.add("Gujrati");
            list_industry.add("Chinese");

        }
        // Tag and label are both the industry name. The inner loop restyles every tab added so
        // far, so after the last pass each title is black, 14sp and centered.
        for(int i =0;i<list_industry.size();i++)
        {
            TabHost.TabSpec tabSpec = tabHost
                    .newTabSpec(list_industry.get(i));
            tabSpec.setIndicator(list_industry.get(i));
            // Each tab gets an empty, zero-size view; what the user sees under the tabs comes from
            // the pager.
            tabSpec.setContent(new FakeContent(v.getContext()));
            tabHost.addTab(tabSpec);
            tabHost.setOnTabChangedListener(this);
            tabHost.getTabWidget()
                    .setDividerDrawable(R.color.action_bar_color);
            for (int k = 0; k < tabHost.getTabWidget().getChildCount(); k++) {
                TextView tv = (TextView) tabHost.getTabWidget().getChildAt(k)
                        .findViewById(android.R.id.title);
                tv.setTextColor(Color.BLACK);
                tv.setTextSize(14);
                tv.setGravity(Gravity.CENTER);

            }

        }


        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i)
                    .findViewById(android.R.id.title);
            // A tab whose title is empty gets the selected background, and every other tab gets
            // the normal one. With the fallback names no title is empty, so every tab gets the
            // normal background here.
            if(tv.getText().equals(""))
                tabHost.getTabWidget().getChildAt(i).setBackground(getContext().getResources().getDrawable(R.drawable.tabhost_selected));
            else
                tabHost.getTabWidget().getChildAt(i).setBackground(getContext().getResources().getDrawable(R.drawable.tabhost_back));
        }

        // The first addTab makes tab 0 current, so right after building, the first industry is the
        // highlighted tab.
        tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).setBackground(getContext().getResources().getDrawable(R.drawable.tabhost_selected));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:

                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the tab row in step with the pager by page index.
        tabHost.setCurrentTab(position);

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onTabChanged(String tabId) {
        int i=tabHost.getCurrentTab();
        tabHost.setCurrentTab(i);
        HorizontalScrollView hs=(HorizontalScrollView)v.findViewById(R.id.scrollView);
        View tv=tabHost.getCurrentTabView();
        // Center the selected tab in the scroll view
        int scrollPos=tv.getLeft()-(hs.getWidth()-tv.getWidth())/2;
        hs.smoothScrollTo(scrollPos,0);

        // Resets every background first, which also clears the highlight from the tab that was
        // selected before.
        for (int k = 0; k < tabHost.getTabWidget().getChildCount(); k++) {
            TextView tv2 = (TextView) tabHost.getTabWidget().getChildAt(k)
                    .findViewById(android.R.id.title);
            if(tv2.getText().equals(""))
                tabHost.getTabWidget().getChildAt(k).setBackground(getContext().getResources().getDrawable(R.drawable.tabhost_selected));
            else
                tabHost.getTabWidget().getChildAt(k).setBackground(getContext().getResources().getDrawable(R.drawable.tabhost_back));
        }

        for (int k = 0; k < tabHost.getTabWidget().getChildCount(); k++) {
            TextView tv2 = (TextView) tabHost.getTabWidget().getChildAt(k)
                    .findViewById(android.R.id.title);
            tv2.setTextColor(Color.BLACK);
        }

        // Re-marks the new current tab, since the loop above has just given it the normal
        // background.
        tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).setBackground(getContext().getResources().getDrawable(R.drawable.tabhost_selected));
        tabHost.setCurrentTab(tabHost.getCurrentTab());
    }

    private void initpager() {
        // The pager gets one page, a new home_tab, which holds the slider and the category tiles.
        // The child fragment manager keeps that page inside this fragment.
        viewPager=(ViewPager)v.findViewById(R.id.view_pager);
        List<Fragment> listFragment = new ArrayList<>();

        Fragment frag1 = new home_tab();
        listFragment.add(frag1);
        MyFragmentPageAdapter myFragmentPageAdapter=new MyFragmentPageAdapter(getChildFragmentManager(),listFragment);
        viewPager.setAdapter(myFragmentPageAdapter);
        // Registers this fragment so page changes update the tab row through onPageSelected.
        viewPager.setOnPageChangeListener(this);
        viewPager.setOffscreenPageLimit(4);
    }

    /**
     * Supplies the placeholder view each tab needs as its content; createTabContent returns a new
     * empty View for any tag.
     */
    public class FakeContent implements TabHost.TabContentFactory {
        Context context;

        public FakeContent(Context mcontext) {
            context = mcontext;
        }

        @Override
        public View createTabContent(String tag) {
            View fakeview = new View(context);
            fakeview.setMinimumHeight(0);
            fakeview.setMinimumWidth(0);
            return fakeview;
        }

    }


}
