package com.lorrimex.intel.lorrimex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

@org.robolectric.annotation.Config(shadows = ZzHelperScreensTmpTest.RealTabHost.class)
public class ZzHelperScreensTmpTest extends AppTest {
    /** Replaces Robolectric's ShadowTabHost (which adds tab views to the host, not the TabWidget) with the real code. */
    @org.robolectric.annotation.Implements(android.widget.TabHost.class)
    public static class RealTabHost {
    }


    static void tap(RecyclerView list, int pos) {
        rows(list);
        View c = list.getChildAt(pos);
        float x = c.getLeft() + 5, y = c.getTop() + 5;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void lists() throws Exception {
        Subcategory s = open(Subcategory.class, intentTo(Subcategory.class, "category", "Films and Television", "industry", "Bollywood"));
        final RecyclerView l1 = (RecyclerView) s.findViewById(R.id.recycleview);
        waitFor(() -> rows(l1) == 3);
        tap(l1, 0);
        Intent in = waitForNext(s);
        assertEquals(Profile.class.getName(), in.getComponent().getClassName());
        assertEquals("Films", in.getStringExtra("sub_category"));
        assertEquals("Bollywood", in.getStringExtra("industry"));

        Film_List f = open(Film_List.class, intentTo(Film_List.class, "profile", "Films", "industry", "Bollywood", "types", "industrise_wise"));
        final RecyclerView l2 = (RecyclerView) f.findViewById(R.id.recycleview);
        waitFor(() -> rows(l2) == 2);
        tap(l2, 1);
        in = waitForNext(f);
        assertEquals(Film_Single_View.class.getName(), in.getComponent().getClassName());
        assertEquals("2", in.getStringExtra("id"));

        User_List_Film u = open(User_List_Film.class, intentTo(User_List_Film.class, "id", "1", "type", "Directors"));
        final RecyclerView l3 = (RecyclerView) u.findViewById(R.id.recycleview);
        waitFor(() -> rows(l3) == 1);
        tap(l3, 0);
        in = waitForNext(u);
        assertEquals(User_Single_View.class.getName(), in.getComponent().getClassName());
        assertEquals("2", in.getStringExtra("id"));

        User_List_Film u2 = open(User_List_Film.class, intentTo(User_List_Film.class, "id", "1", "type", "Gaffers"));
        waitFor(() -> u2.findViewById(R.id.record).getVisibility() == View.VISIBLE);

        Flimography_Subcategory g = open(Flimography_Subcategory.class, intentTo(Flimography_Subcategory.class, "category", "Films and Television", "register_id", "1"));
        final RecyclerView l4 = (RecyclerView) g.findViewById(R.id.recycleview);
        waitFor(() -> rows(l4) == 2);
        assertEquals("Filmography", text(g, R.id.category));
        tap(l4, 0);
        in = waitForNext(g);
        assertEquals(Film_Single_View.class.getName(), in.getComponent().getClassName());
    }

    @Test
    public void payment_and_login_shown() throws Exception {
        PaymentActivity p = open(PaymentActivity.class, intentTo(PaymentActivity.class, "category", "register", "table", "register", "username", "u@x.com", "password", "pw", "amount", "390"));
        assertTrue(text(p, R.id.amount).endsWith("390"));
        p.findViewById(R.id.btn_pay).performClick();
        Intent in = waitForNext(p);
        assertEquals(username_show.class.getName(), in.getComponent().getClassName());
        assertEquals("Pay Online", in.getStringExtra("payment_mode"));
        assertTrue(text(p, R.id.message).contains("unpaid"));

        PaymentActivity p2 = open(PaymentActivity.class, intentTo(PaymentActivity.class, "category", "register_by_id", "table", "event", "username", "1", "amount", "390"));
        p2.findViewById(R.id.btn_pay).performClick();
        waitFor(() -> text(p2, R.id.message).length() > 0);
        assertTrue(text(p2, R.id.message).contains("unpaid"));
        assertNull(shadowOf(p2).peekNextStartedActivity());

        username_show us = open(username_show.class, intentTo(username_show.class, "username", "u@x.com", "password", "pw", "payment_mode", "NEFT"));
        assertEquals("Username : u@x.com", text(us, R.id.username));
        assertEquals(View.VISIBLE, us.findViewById(R.id.neft).getVisibility());
        us.findViewById(R.id.btn_login).performClick();
        assertEquals(LoginArea.class.getName(), shadowOf(us).getNextStartedActivity().getComponent().getClassName());
        username_show us2 = open(username_show.class, intentTo(username_show.class, "username", "a", "password", "b", "payment_mode", "Pay Online"));
        assertEquals(View.GONE, us2.findViewById(R.id.neft).getVisibility());
    }

    @Test
    public void register_flow_screens() throws Exception {
        user_type t = open(user_type.class);
        t.findViewById(R.id.event).performClick();
        assertEquals(Event_Register.class.getName(), shadowOf(t).getNextStartedActivity().getComponent().getClassName());
        t.findViewById(R.id.film_tv).performClick();
        Intent in = shadowOf(t).getNextStartedActivity();
        assertEquals(Register.class.getName(), in.getComponent().getClassName());
        Register r = (Register) follow(in);
        settle();
        assertNotNull(register_a.name);
        assertNotNull(register_b.show_reel1);
        r.findViewById(R.id.btn_next1).performClick();
        assertEquals(1, Register.pager.getCurrentItem());
        r.findViewById(R.id.btn_next2).performClick();
        assertEquals(2, Register.pager.getCurrentItem());
        term tm = open(term.class);
        tm.findViewById(R.id.ic_back).performClick();
        assertTrue(tm.isFinishing());
    }

    @Test
    public void main_screen() throws Exception {
        signIn("2", "Star Events", "Event");
        MainActivity m = open(MainActivity.class);
        settle();
        assertNotNull(m.getSupportFragmentManager().findFragmentById(R.id.container));
        m.findViewById(R.id.my_profile).performClick();
        Intent in = shadowOf(m).getNextStartedActivity();
        assertEquals(Edit_Event_Register.class.getName(), in.getComponent().getClassName());
        assertEquals("2", in.getStringExtra("id"));
        m.findViewById(R.id.id_card).performClick();
        in = shadowOf(m).getNextStartedActivity();
        assertEquals("EVE", in.getStringExtra("type"));
        m.findViewById(R.id.my_projects).performClick();
        assertEquals("my_project", shadowOf(m).getNextStartedActivity().getStringExtra("type"));
        m.findViewById(R.id.post_project).performClick();
        assertEquals(Project.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        m.findViewById(R.id.logout).performClick();
        assertEquals(LoginArea.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        assertFalse(session.isLoggedin(m));
        assertTrue(m.isFinishing());
    }
}
