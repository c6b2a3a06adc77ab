/*
 * Hosts the three registration pages in a ViewPager and keeps that pager in a static field, so
 * setPage can switch steps without a Register reference.
 */
package com.lorrimex.intel.lorrimex;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Film and television registration: the three pages register_a, register_b and register_c.
 * register_c reads the other two pages' static views, so all three are kept alive.
 */
public class Register extends AppCompatActivity {

    /**
     * Static, so it points at the pager of the most recently created Register; setPage needs
     * onCreate to have run first.
     */
    static ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.color_black));
        }

        List<Fragment> listFragment = new ArrayList<>();
        listFragment.add(new register_a());
        listFragment.add(new register_b());
        listFragment.add(new register_c());

        pager = (ViewPager) findViewById(R.id.pager);
        // A limit of 2 keeps every other page attached from any position; on page 0, for example,
        // pages 1 and 2 both stay alive.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(new MyFragmentPageAdapter(getSupportFragmentManager(), listFragment));
    }

    public static void setPage(int page) {
        pager.setCurrentItem(page);
    }
}
