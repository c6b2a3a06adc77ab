/*
 * Robolectric tests follow where a login leads, which depends on the member's state in the stub. A
 * paid and verified member opens MainActivity and fills the session preferences, and a paid but
 * unverified one opens verify_all_status. An unpaid member opens txn_no without being signed in,
 * and a "goto" of "notify" opens notify. Tests set that state first with stub.markPaid and
 * stub.markVerified, then log in through login or loginAndWait. Further tests cover Google login,
 * entering a transaction number, PaymentActivity after registration or from txn_no, the terms
 * screen and logging out.
 */
package com.lorrimex.intel.lorrimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Login routes, Google login, transaction number, payment, statuses, log out. */
public class SignInTest extends AppTest {

    /**
     * ASHA starts neither paid nor verified in the stub, so her plain login lands on txn_no unless
     * a test marks her first.
     */
    private static final String ASHA = "asha@example.com", FILM = "Film and Television";

    /**
     * The click is made without waiting, so callers that pass their own screen, such as one opened
     * with a "goto" extra, wait on it themselves.
     */
    private LoginArea login(LoginArea screen, String type, String email, String password) {
        choose((Spinner) screen.findViewById(R.id.user_type), LoginArea.list_user_type.indexOf(type));
        setText(screen, R.id.log_username, email);
        setText(screen, R.id.log_password, password);
        screen.findViewById(R.id.btn_login).performClick();
        return screen;
    }

    private Intent loginAndWait(String type, String email, String password) throws Exception {
        return waitForNext(login(open(LoginArea.class), type, email, password));
    }

    /**
     * A login writes the member's details to these preferences and ProjectsTest logs out by
     * clearing them, so reading them shows what a login stored.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("session_lorrimex_app", Context.MODE_PRIVATE);
    }

    /** Every text the view tree holds, joined. */
    private static String texts(View v) {
        // A Button is also a TextView, so its label counts too; views that are neither text nor
        // groups add nothing.
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            // Children are visited in layout order, so texts appear in the order the screen holds
            // them.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void paidAndVerifiedMemberOpensHomeAndIsSignedIn() throws Exception {
        stub.markPaid(FILM, ASHA);
        stub.markVerified(FILM, ASHA);
        Intent next = loginAndWait(FILM, ASHA, "asha123");
        assertOpens(MainActivity.class, next);
        // A full login stores the member's id, name, type and picture address; the picture is
        // checked only by its ending.
        assertEquals(stub.memberId(FILM, ASHA), prefs().getString("user_id", ""));
        assertEquals("Asha Rao", prefs().getString("name", ""));
        assertEquals(FILM, prefs().getString("user_type", ""));
        assertTrue(prefs().getString("image", "").endsWith("/images/orange.png"));
        MainActivity main = (MainActivity) follow(next);
        // Home opens with the home fragment in its container.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof home);
    }

    @Test
    public void payOnlineMemberNotPaidLandsOnTransactionNumber() throws Exception {
        Intent next = loginAndWait(FILM, "vikram@example.com", "vikram123");
        assertOpens(txn_no.class, next);
        assertEquals(stub.memberId(FILM, "vikram@example.com"), next.getStringExtra("id"));
        // Sending an unpaid member to txn_no leaves the session empty.
        assertFalse(session.isLoggedin(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void paidEventMemberAwaitingVerificationSeesStatusesAndDoneCloses() throws Exception {
        stub.markPaid("Event", "star@example.com");
        Intent next = loginAndWait("Event", "star@example.com", "star123");
        assertOpens(verify_all_status.class, next);
        // Being paid is not enough: without verification the member sees the status screen, which
        // is told the member is of type "Event".
        assertEquals("Event", next.getStringExtra("users_type"));
        Activity status = follow(next);
        CheckBox idBox = status.findViewById(R.id.id_verify), address = status.findViewById(R.id.address_verify),
                association = status.findViewById(R.id.association_verify), paid = status.findViewById(R.id.payment_verify);
        // For an event member the ID and association boxes are hidden, the address box is
        // unchecked, and the payment box is checked and drawn in green.
        assertEquals(View.INVISIBLE, idBox.getVisibility());
        assertEquals(View.INVISIBLE, association.getVisibility());
        assertFalse(address.isChecked());
        assertTrue(paid.isChecked());
        assertEquals(Color.GREEN, paid.getCurrentTextColor());
        // btn_login on this screen acts as the done button and finishes it.
        status.findViewById(R.id.btn_login).performClick();
        assertTrue(status.isFinishing());
    }

    @Test
    public void loginAskedForByNotificationsOpensThem() throws Exception {
        stub.markPaid(FILM, ASHA);
        stub.markVerified(FILM, ASHA);
        LoginArea screen = open(LoginArea.class, intentTo(LoginArea.class, "goto", "notify"));
        Intent next = waitForNext(login(screen, FILM, ASHA, "asha123"));
        assertOpens(notify.class, next);
        follow(next);
        // On opening, notify requests notification_list.php with the signed-in member's id.
        waitFor(() -> !stub.calls("notification_list.php").isEmpty());
        assertEquals(stub.memberId(FILM, ASHA), stub.calls("notification_list.php").get(0).get("user_id"));
    }

    @Test
    public void signedInStartGoesStraightToHome() throws Exception {
        signIn("1", "Asha Rao", FILM);
        LoginArea screen = open(LoginArea.class);
        // A stored session makes LoginArea start MainActivity and finish at once, without its form
        // being used.
        assertOpens(MainActivity.class, shadowOf(screen).getNextStartedActivity());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void googleLoginSignsInAKnownPaidAndVerifiedMemberOnly() throws Exception {
        LoginArea screen = open(LoginArea.class);
        // Position 1 of the type spinner is "Film and Television", the type sent with each
        // google_login.php request.
        choose((Spinner) screen.findViewById(R.id.user_type), 1);
        // An unknown email and a known but unpaid member both get replies that sign nobody in. The
        // test waits for both requests before checking.
        screen.google_login("Nobody", "nobody@example.com");
        screen.google_login("Asha Rao", ASHA);
        waitFor(() -> stub.calls("google_login.php").size() == 2);
        settle();
        assertFalse(session.isLoggedin(screen));
        stub.markPaid(FILM, ASHA);
        stub.markVerified(FILM, ASHA);
        // Once the member is marked paid and verified, the third request signs in and stores name,
        // mobile, email and picture from the reply.
        screen.google_login("Asha Rao", ASHA);
        waitFor(() -> session.isLoggedin(screen));
        assertEquals(FILM, stub.calls("google_login.php").get(2).get("user_type"));
        assertEquals(stub.memberId(FILM, ASHA), prefs().getString("user_id", ""));
        assertEquals("Asha Rao", prefs().getString("name", ""));
        assertEquals("9800000001", prefs().getString("mobile", ""));
        assertEquals(ASHA, prefs().getString("email", ""));
        assertTrue(prefs().getString("image", "").endsWith("/images/orange.png"));
    }

    @Test
    public void transactionNumberIsStoredThenStatusesOpenWithIt() throws Exception {
        Activity txn = follow(loginAndWait(FILM, ASHA, "asha123"));
        // ASHA is unpaid, so login lands on txn_no. The entered number is saved on her register
        // row and passed on to verify_all_status.
        setText(txn, R.id.txn_nos, "NEFT778899");
        txn.findViewById(R.id.btn_login).performClick();
        Intent next = waitForNext(txn);
        assertOpens(verify_all_status.class, next);
        assertEquals("NEFT778899", next.getStringExtra("txn_no"));
        assertEquals("NEFT778899", stub.rows("register").get(0).get("txn_no"));
        Activity status = follow(next);
        // The payment box stays unchecked while unpaid, and unlike the event case the film
        // member's ID box is visible.
        assertFalse(((CheckBox) status.findViewById(R.id.payment_verify)).isChecked());
        assertEquals(View.VISIBLE, status.findViewById(R.id.id_verify).getVisibility());
    }

    @Test
    public void emptyTransactionNumberIsRefusedAndNothingSent() throws Exception {
        Activity txn = follow(loginAndWait(FILM, ASHA, "asha123"));
        setText(txn, R.id.txn_nos, "");
        txn.findViewById(R.id.btn_login).performClick();
        settle();
        // An empty number sets an error on the field itself rather than an alert, and nothing is
        // sent or opened.
        assertEquals("Provide Transation No.", String.valueOf(((EditText) txn.findViewById(R.id.txn_nos)).getError()));
        assertTrue(stub.calls("txn_update.php").isEmpty());
        assertNull(shadowOf(txn).getNextStartedActivity());
    }

    @Test
    public void failedTransactionNumberRequestClosesTheDialogAndSaysSo() throws Exception {
        txn_no txn = (txn_no) follow(loginAndWait(FILM, ASHA, "asha123"));
        // With the stub stopped the request fails, so the dialog must close and no next screen may
        // open.
        stub.stop();
        setText(txn, R.id.txn_nos, "NEFT778899");
        txn.findViewById(R.id.btn_login).performClick();
        waitFor(() -> "Session Timeout".equals(latestAlert()));
        assertFalse(txn.progressDialog.isShowing());
        assertNull(shadowOf(txn).getNextStartedActivity());
    }

    @Test
    public void payingFromTransactionNumberLeavesTheMemberUnpaid() throws Exception {
        Activity txn = follow(loginAndWait(FILM, ASHA, "asha123"));
        // btn_login2 leads to payment. PaymentActivity gets category "register_by_id", the member
        // id rather than the email as username, and the amount "390".
        txn.findViewById(R.id.btn_login2).performClick();
        Intent next = waitForNext(txn);
        assertOpens(PaymentActivity.class, next);
        assertEquals("register_by_id", next.getStringExtra("category"));
        assertEquals("register", next.getStringExtra("table"));
        assertEquals(stub.memberId(FILM, ASHA), next.getStringExtra("username"));
        assertEquals("390", next.getStringExtra("amount"));
        Activity pay = follow(next);
        assertTrue(text(pay, R.id.amount).endsWith("390"));
        // Here the payment is not completed: the screen shows the unpaid message and opens
        // nothing, and a later login still lands on txn_no.
        pay.findViewById(R.id.btn_pay).performClick();
        waitFor(() -> !text(pay, R.id.message).isEmpty());
        assertEquals("Payment not completed. The membership fee is still unpaid.", text(pay, R.id.message));
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertOpens(txn_no.class, loginAndWait(FILM, ASHA, "asha123"));
    }

    @Test
    public void paymentAfterRegistrationShowsTheLogin() throws Exception {
        // The extras match what the registration path sends: category and table "register" plus
        // the new login and the amount.
        Activity pay = open(PaymentActivity.class, intentTo(PaymentActivity.class, "category", "register",
                "table", "register", "username", "new@example.com", "password", "pass5", "amount", "390"));
        pay.findViewById(R.id.btn_pay).performClick();
        Intent next = waitForNext(pay);
        assertOpens(username_show.class, next);
        Activity shown = follow(next);
        assertEquals("Username : new@example.com", text(shown, R.id.username));
        assertEquals("Password : pass5", text(shown, R.id.password));
        // A completed payment shows the login without the NEFT details, and its button opens
        // LoginArea.
        assertEquals(View.GONE, shown.findViewById(R.id.neft).getVisibility());
        shown.findViewById(R.id.btn_login).performClick();
        assertOpens(LoginArea.class, shadowOf(shown).getNextStartedActivity());
    }

    @Test
    public void termsOpenFromRegistrationWithTheirText() throws Exception {
        Activity form = open(Event_Register.class);
        // The terms link on the event form opens term, and its text is gathered from every view on
        // that screen.
        form.findViewById(R.id.term_click).performClick();
        Intent next = shadowOf(form).getNextStartedActivity();
        assertOpens(term.class, next);
        Activity terms = follow(next);
        assertTrue(texts(terms.getWindow().getDecorView()).contains("Terms and Conditions"));
        assertTrue(texts(terms.getWindow().getDecorView()).contains("membership fee is paid"));
        // The back icon finishes the terms screen.
        terms.findViewById(R.id.ic_back).performClick();
        assertTrue(terms.isFinishing());
    }

    @Test
    public void logOutClearsTheSessionAndReturnsToLogin() throws Exception {
        signIn("1", "Asha Rao", FILM);
        Activity home = open(MainActivity.class);
        // Logging out empties the session, including the stored name, and opens LoginArea.
        home.findViewById(R.id.logout).performClick();
        assertFalse(session.isLoggedin(home));
        assertEquals("", prefs().getString("name", ""));
        Activity login = follow(shadowOf(home).getNextStartedActivity());
        // With no session, LoginArea starts nothing and stays open, unlike the case in
        // signedInStartGoesStraightToHome.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }
}
