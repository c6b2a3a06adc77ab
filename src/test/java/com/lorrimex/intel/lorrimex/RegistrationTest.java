/*
 * Robolectric tests walk both registration forms against the stub: the film and TV member's three
 * pager pages in Register, and the single Event_Register form. On each form a spinner's list is
 * requested from the stub after the choice above it is made, so tests wait with loaded or offered
 * before choosing. A complete form stores a row in the stub's register or event table. It then
 * opens the login screen for NEFT, or PaymentActivity for Pay Online. Logging in afterwards with
 * the issued password lands on txn_no because the fee is still unpaid. The validation tests check
 * that alerts come in a fixed order and that nothing is sent until every check passes.
 */
package com.lorrimex.intel.lorrimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Registering as a film and TV member (Register's three pages) and as an event company (Event_Register). */
public class RegistrationTest extends AppTest {

    /** register_a keeps this address in a static field set once per test run; each test has its own stub. */
    @Before
    public void pointSubCategoriesAtThisStub() {
        // session.data_link() gives this test's stub base address. Without resetting it here, the
        // sub-category list would be requested from the stub of whichever test set the field
        // first.
        register_a.sub_category_url = session.data_link() + "sub_category_list.php";
    }

    private static Spinner spinner(Activity a, int id) {
        return (Spinner) a.findViewById(id);
    }

    private static List<String> entries(Spinner s) {
        List<String> out = new ArrayList<>();
        SpinnerAdapter a = s.getAdapter();
        // An adapter that has not arrived yet counts as no entries. Each item is turned into text
        // with String.valueOf, so lists compare as plain strings.
        for (int i = 0; a != null && i < a.getCount(); i++) out.add(String.valueOf(a.getItem(i)));
        return out;
    }

    /** The spinner's entries once its list has arrived. */
    private static List<String> offered(Activity a, int id) throws InterruptedException {
        loaded(a, id);
        return entries(spinner(a, id));
    }

    /** Waits until each spinner has its list (its listener has then reset the choice to the prompt). */
    private static void loaded(Activity a, int... ids) throws InterruptedException {
        // The first entry is the "Select ..." prompt, as in "Select State", so more than one entry
        // means real choices have arrived.
        for (int id : ids) waitFor(() -> entries(spinner(a, id)).size() > 1);
        // settle runs after all the waits, so each listener's reset to the prompt has already
        // happened. A choice made before that reset would be lost.
        settle();
    }

    /** Answers the screen's image picker with a small real PNG, as the gallery would. */
    private static void pickImage(Activity screen) {
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The picker must also be the next plainly started activity, so nothing else was launched
        // ahead of it. The chooser wraps a GET_CONTENT request in its EXTRA_INTENT.
        assertEquals(chooser, shadowOf(screen).getNextStartedActivity());
        Intent request = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        answerPicker(screen, chooser);
    }

    /** Logs in on LoginArea and returns the screen it opens. */
    private Intent logIn(LoginArea screen, String type, String username, String password)
            throws InterruptedException {
        // The spinner position comes from LoginArea.list_user_type, so callers name the type by
        // its label, such as "Event".
        choose(spinner(screen, R.id.user_type), LoginArea.list_user_type.indexOf(type));
        setText(screen, R.id.log_username, username);
        setText(screen, R.id.log_password, password);
        screen.findViewById(R.id.btn_login).performClick();
        return waitForNext(screen);
    }

    private static void clickRegisterExpecting(Activity a, String alert) throws InterruptedException {
        a.findViewById(R.id.btn_register).performClick();
        // settle lets the click's alert appear before latestAlert reads it.
        settle();
        assertEquals(alert, latestAlert());
    }

    @Test
    public void filmMemberRegistersOnThreePagesAndLogsInWithTheIssuedLogin() throws Exception {
        // The route to Register runs through the login screen's register link and then the film
        // and TV button on the user type screen.
        LoginArea login = open(LoginArea.class);
        login.findViewById(R.id.register_here).performClick();
        Activity types = follow(waitForNext(login));
        types.findViewById(R.id.film_tv).performClick();
        Activity reg = follow(waitForNext(types));
        assertTrue(reg instanceof Register);

        // page 1: each list is the stub's answer to the choice above it
        choose(reg, R.id.reg_industry, "Tollywood");
        choose(reg, R.id.reg_category, "Films and Television");
        // Choosing "Films and Television" brings the sub categories, prompt first. Choosing
        // "Television" then brings the profiles, and the last profile_list1.php request carries
        // that sub category.
        assertEquals(Arrays.asList("Select Sub Category", "Films", "Television", "Ad Films"),
                offered(reg, R.id.reg_subcategory));
        choose(reg, R.id.reg_subcategory, "Television");
        assertEquals(Arrays.asList("Select Profile", "Television", "Tv Directors"), offered(reg, R.id.reg_profile));
        List<Map<String, String>> profiles = stub.calls("profile_list1.php");
        assertEquals("Television", profiles.get(profiles.size() - 1).get("sub_category"));
        choose(reg, R.id.reg_profile, "Tv Directors");
        setText(reg, R.id.reg_full_name, "Nina Das");
        setText(reg, R.id.reg_mobile, "9811111111");
        setText(reg, R.id.reg_email, "nina@example.com");
        setText(reg, R.id.reg_dob, "1992-02-02");
        reg.findViewById(R.id.radio_female).performClick();
        // Each next button moves the static Register.pager on by one page: to 1 here, then to 2.
        reg.findViewById(R.id.btn_next1).performClick();
        assertEquals(1, Register.pager.getCurrentItem());

        // page 2
        choose(reg, R.id.reg_association, "Screen Writers Association");
        choose(reg, R.id.reg_primary_education, "Graduation");
        choose(reg, R.id.reg_work_experiance, "1 to 5 Year");
        setText(reg, R.id.reg_professional_education, "Film School");
        setText(reg, R.id.reg_show_reel_link1, "https://example.com/reels/nina");
        reg.findViewById(R.id.btn_next2).performClick();
        assertEquals(2, Register.pager.getCurrentItem());

        // page 3
        reg.findViewById(R.id.reg_id_proof).performClick();
        pickImage(reg);
        reg.findViewById(R.id.term_click).performClick();
        assertEquals(term.class.getName(), waitForNext(reg).getComponent().getClassName());
        choose(reg, R.id.reg_payment_mode, "NEFT");
        reg.findViewById(R.id.reg_terms).performClick();
        // With NEFT chosen and the terms accepted the form is complete, so registering stores a
        // row and opens the screen that shows the issued login.
        reg.findViewById(R.id.btn_register).performClick();

        Activity shown = follow(waitForNext(reg));
        // The newest register row is the one just stored. The joined fields check that every
        // page's entries reached it.
        Map<String, String> member = stub.rows("register").get(stub.rows("register").size() - 1);
        assertEquals("nina@example.com 9811111111 1992-02-02 Tollywood Films and Television Television Tv Directors "
                        + "Female Screen Writers Association Graduation 1 to 5 Year Film School NEFT "
                        + "https://example.com/reels/nina",
                String.join(" ", member.get("email"), member.get("mobile"), member.get("dob"),
                        member.get("industry"), member.get("category"),
                        member.get("sub_category"), member.get("profile"), member.get("gender"),
                        member.get("association"), member.get("primary_education"), member.get("work_experience"),
                        member.get("professional_education"), member.get("payment_mode"), member.get("show_reel1")));
        // id_proof_image differs from "0" once the picked image was sent. id_proof_status stays
        // "0", and payment_status is not "Paid".
        assertNotEquals("0", member.get("id_proof_image"));
        assertEquals("0", member.get("id_proof_status"));
        assertNotEquals("Paid", member.get("payment_status"));
        // The shown login gives the email as username and the member's stored password, each after
        // a caption. The NEFT details are visible because NEFT was chosen.
        assertTrue(text(shown, R.id.username).endsWith("nina@example.com"));
        assertTrue(text(shown, R.id.password).endsWith(member.get("password")));
        assertEquals(View.VISIBLE, shown.findViewById(R.id.neft).getVisibility());

        shown.findViewById(R.id.btn_login).performClick();
        LoginArea again = (LoginArea) follow(waitForNext(shown));
        // Logging in with the issued password opens txn_no for this member's id, since the fee is
        // not paid.
        Intent next = logIn(again, "Film and Television", "nina@example.com", member.get("password"));
        assertEquals(txn_no.class.getName(), next.getComponent().getClassName());
        assertEquals(member.get("id"), next.getStringExtra("id"));
        assertNotEquals("Paid", next.getStringExtra("payment_status"));
    }

    @Test
    public void eventCompanyRegistersAndPayOnlineOpensThePayment() throws Exception {
        // The event button on user_type opens Event_Register instead of Register.
        Activity types = open(user_type.class);
        types.findViewById(R.id.event).performClick();
        Activity reg = follow(waitForNext(types));
        assertTrue(reg instanceof Event_Register);

        choose(reg, R.id.reg_event_category, "Corporate");
        choose(reg, R.id.reg_event_profile, "Decorator");
        reg.findViewById(R.id.profile_image).performClick();
        pickImage(reg);
        setText(reg, R.id.reg_full_name, "Glow Decor");
        setText(reg, R.id.reg_email, "glow@example.com");
        setText(reg, R.id.reg_mobile, "9822222222");
        setText(reg, R.id.reg_address, "5 Lake Road");
        choose(reg, R.id.reg_country, "India");
        // Choosing India brings that country's states. Choosing Tamil Nadu then brings its cities,
        // here only Chennai after the prompt.
        assertEquals(Arrays.asList("Select State", "Maharashtra", "Tamil Nadu", "Delhi"), offered(reg, R.id.reg_state));
        choose(reg, R.id.reg_state, "Tamil Nadu");
        assertEquals(Arrays.asList("Select City", "Chennai"), offered(reg, R.id.reg_city));
        choose(reg, R.id.reg_city, "Chennai");
        choose(reg, R.id.reg_association, "Event Managers Association");
        setText(reg, R.id.reg_project_detail, "Stage and floral decor.");
        // With Pay Online, the stored registration leads to PaymentActivity instead of the login
        // screen.
        choose(reg, R.id.reg_payment_mode, "Pay Online");
        reg.findViewById(R.id.reg_terms).performClick();
        reg.findViewById(R.id.btn_register).performClick();

        Intent pay = waitForNext(reg);
        Map<String, String> member = stub.rows("event").get(stub.rows("event").size() - 1);
        assertEquals("glow@example.com Corporate Decorator India Tamil Nadu Chennai 5 Lake Road "
                        + "Event Managers Association Stage and floral decor. Pay Online",
                String.join(" ", member.get("email"), member.get("event_category"), member.get("event_profile"),
                        member.get("country"), member.get("state"), member.get("city"), member.get("address"),
                        member.get("association"), member.get("project_details"), member.get("payment_mode")));
        assertNotEquals("0", member.get("image"));
        assertNotEquals("Paid", member.get("payment_status"));
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
        // The payment intent carries category "register", the event table name, the email as
        // username, the amount "390" and the issued password. The form finishes behind it.
        assertEquals("register event glow@example.com 390", String.join(" ", pay.getStringExtra("category"),
                pay.getStringExtra("table"), pay.getStringExtra("username"), pay.getStringExtra("amount")));
        assertEquals(member.get("password"), pay.getStringExtra("password"));
        assertTrue(reg.isFinishing());

        // Event members log in with the "Event" type and, still unpaid, land on txn_no with their
        // own id.
        Intent next = logIn(open(LoginArea.class), "Event", "glow@example.com", member.get("password"));
        assertEquals(txn_no.class.getName(), next.getComponent().getClassName());
        assertEquals(member.get("id"), next.getStringExtra("id"));
    }

    @Test
    public void filmFormAlertsOnTheFirstMissingChoiceAndSendsOnlyWhenComplete() throws Exception {
        Activity reg = open(Register.class);
        // The industry, category and association lists load when the form opens, so all three must
        // arrive before the first click.
        loaded(reg, R.id.reg_industry, R.id.reg_category, R.id.reg_association);
        // Each click shows only the first failing check, in this order: industry, email format,
        // category, payment mode, then terms.
        clickRegisterExpecting(reg, "Select Industry");
        choose(reg, R.id.reg_industry, "Bollywood");
        setText(reg, R.id.reg_full_name, "Nina Das");
        setText(reg, R.id.reg_mobile, "9811111111");
        // An address such as "nina@example" is refused even when the other fields are set.
        setText(reg, R.id.reg_email, "nina@example");
        clickRegisterExpecting(reg, "Enter Valid Email");
        setText(reg, R.id.reg_email, "nina@example.com");
        clickRegisterExpecting(reg, "Select Category");
        choose(reg, R.id.reg_category, "Music");
        choose(reg, R.id.reg_subcategory, "Music Video");
        choose(reg, R.id.reg_profile, "Singers");
        clickRegisterExpecting(reg, "Select Payment Mode");
        choose(reg, R.id.reg_payment_mode, "NEFT");
        clickRegisterExpecting(reg, "Accept Terms & Condition.");
        // The refused clicks sent nothing, so register.php has no call yet.
        assertTrue(stub.calls("register.php").isEmpty());

        // Switching to Pay Online with the terms accepted lets the form send once and open
        // PaymentActivity with table "register".
        choose(reg, R.id.reg_payment_mode, "Pay Online");
        reg.findViewById(R.id.reg_terms).performClick();
        reg.findViewById(R.id.btn_register).performClick();
        Intent pay = waitForNext(reg);
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("register register nina@example.com 390", String.join(" ", pay.getStringExtra("category"),
                pay.getStringExtra("table"), pay.getStringExtra("username"), pay.getStringExtra("amount")));
        assertEquals(1, stub.calls("register.php").size());
    }

    @Test
    public void eventFormAlertsOnTheFirstMissingChoiceOrAnUnreadableReplyAndSendsOnlyWhenComplete() throws Exception {
        Activity reg = open(Event_Register.class);
        // The category, profile, country and association lists load when the form opens.
        loaded(reg, R.id.reg_event_category, R.id.reg_event_profile, R.id.reg_country, R.id.reg_association);
        clickRegisterExpecting(reg, "Select Category");
        choose(reg, R.id.reg_event_category, "Wedding");
        choose(reg, R.id.reg_event_profile, "Wedding Planner");
        setText(reg, R.id.reg_full_name, "Vows");
        setText(reg, R.id.reg_mobile, "9833333333");
        // An address without an @, such as "vows.example.com", is refused.
        setText(reg, R.id.reg_email, "vows.example.com");
        clickRegisterExpecting(reg, "Enter Valid Email");
        setText(reg, R.id.reg_email, "vows@example.com");
        setText(reg, R.id.reg_address, "1 Hill Road");
        clickRegisterExpecting(reg, "Select Country");
        choose(reg, R.id.reg_country, "India");
        // With Delhi chosen as state but no city picked, the next alert is "Select City".
        choose(reg, R.id.reg_state, "Delhi");
        clickRegisterExpecting(reg, "Select City");
        choose(reg, R.id.reg_city, "New Delhi");
        choose(reg, R.id.reg_payment_mode, "NEFT");
        clickRegisterExpecting(reg, "Accept Terms & Condition.");
        assertTrue(stub.calls("event_register.php").isEmpty());

        reg.findViewById(R.id.reg_terms).performClick();
        // stub.answer makes event_register.php reply with text that is not JSON. The form reports
        // the unreadable reply as "Session Timeout" and closes its progress dialog.
        stub.answer("event_register.php", "not json");
        reg.findViewById(R.id.btn_register).performClick();
        waitFor(() -> "Session Timeout".equals(latestAlert()));
        assertFalse(((Event_Register) reg).progressDialog.isShowing());

        // After answer is given null, the next click succeeds and opens username_show with the
        // email and payment mode. Both attempts stay in the call log.
        stub.answer("event_register.php", null);
        reg.findViewById(R.id.btn_register).performClick();
        Intent shown = waitForNext(reg);
        assertEquals(username_show.class.getName(), shown.getComponent().getClassName());
        assertEquals("vows@example.com NEFT", shown.getStringExtra("username") + " " + shown.getStringExtra("payment_mode"));
        assertEquals(2, stub.calls("event_register.php").size());
    }
}
