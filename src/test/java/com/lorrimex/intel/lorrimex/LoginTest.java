/*
 * Fills in LoginArea through the login helper and checks where each attempt leads. The helper
 * picks a user type by its position in LoginArea.list_user_type, enters email and password, and
 * taps login. Depending on the input, the outcome is a toast with the server's message, an intent
 * to the next screen with the member's extras, a 'Session Timeout' alert when the request fails,
 * or a local alert when no type is chosen.
 */
package com.lorrimex.intel.lorrimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Signing in through LoginArea against the back end replacement, and where each login leads. */
public class LoginTest extends AppTest {

    private LoginArea login(String type, String email, String password) {
        LoginArea screen = open(LoginArea.class);
        // The index comes from the same list the spinner shows, so a type name selects its own
        // entry. 'Select Type' selects the entry that means no choice.
        choose((Spinner) screen.findViewById(R.id.user_type), LoginArea.list_user_type.indexOf(type));
        setText(screen, R.id.log_username, email);
        setText(screen, R.id.log_password, password);
        screen.findViewById(R.id.btn_login).performClick();
        return screen;
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() throws Exception {
        LoginArea screen = login("Film and Television", "asha@example.com", "wrong");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid Email or Password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        // A refused login also clears the password field.
        assertEquals("", text(screen, R.id.log_password));
    }

    @Test
    public void unpaidMemberLandsOnTransactionNumberWithTheirStatuses() throws Exception {
        Intent next = waitForNext(login("Film and Television", "asha@example.com", "asha123"));
        assertEquals(txn_no.class.getName(), next.getComponent().getClassName());
        // The expected id is looked up from the stub's member record by type and email, not fixed
        // in the test.
        assertEquals(stub.memberId("Film and Television", "asha@example.com"), next.getStringExtra("id"));
        assertEquals("Film and Television", next.getStringExtra("users_type"));
        assertEquals("0", next.getStringExtra("id_proof_status"));
        // This member is not marked Paid, the case that leads to txn_no here.
        assertTrue(!"Paid".equals(next.getStringExtra("payment_status")));
    }

    @Test
    public void failedLoginRequestClosesTheDialogAndSaysSo() throws Exception {
        stub.stop();
        LoginArea screen = login("Film and Television", "asha@example.com", "asha123");
        waitFor(() -> "Session Timeout".equals(latestAlert()));
        // The failed request must leave no progress dialog showing and start no screen.
        assertFalse(screen.progressDialog.isShowing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void noTypeChosenAsksForOneAndSendsNothing() throws Exception {
        login("Select Type", "asha@example.com", "asha123");
        settle();
        assertEquals("Select Type", latestAlert());
        // The type check runs before any request, so login.php is never called.
        assertTrue(stub.calls("login.php").isEmpty());
    }
}
