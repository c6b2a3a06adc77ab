/*
 * Drives the three profile edit screens end to end through the shared test harness and the stubbed
 * back end. Each test either signs a member in and reaches the edit screen from My profile, or
 * opens a screen directly with an id extra. It then waits for the form to fill, changes fields and
 * taps save. Finally it checks the rows the stub recorded, the values kept in the session, and
 * what the edit and single-view screens show when opened again. Every test waits on a loaded value
 * before reading or editing, because the form fills asynchronously after the screen opens.
 */
package com.lorrimex.intel.lorrimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

/** My profile: the edit screens of film and TV, event and vendor members, against the back end replacement. */
public class EditProfileTest extends AppTest {

    /** Signs the member in, taps My profile on the main screen and opens the edit screen it starts. */
    private Activity myProfile(String id, String name, String userType) throws Exception {
        signIn(id, name, userType);
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.my_profile).performClick();
        // The tap only starts the next screen as an intent. The id extra is checked before follow
        // turns that intent into the activity this method returns, which ties the edit screen to
        // the signed-in member.
        Intent next = waitForNext(main);
        assertEquals(id, next.getStringExtra("id"));
        return follow(next);
    }

    /** Taps the profile image and answers the picker with a small PNG. */
    private void pickImage(Activity screen) {
        screen.findViewById(R.id.profile_image).performClick();
        // The click starts the picker for a result. Its intent is handed to answerPicker so the
        // screen receives an image as if the user had picked one.
        answerPicker(screen, shadowOf(screen).getNextStartedActivityForResult().intent);
    }

    private static String selected(Activity a, int id) {
        Object item = ((Spinner) a.findViewById(id)).getSelectedItem();
        // getSelectedItem is null when the spinner holds no items, so that case returns null
        // rather than failing on toString. Callers that wait compare with the constant first for
        // the same reason.
        return item == null ? null : item.toString();
    }

    private static String signedIn(String key) {
        // Reads back what the app stored under key in its session, using the application context
        // because no screen is needed.
        return session.session_value(key, RuntimeEnvironment.getApplication());
    }

    @Test
    public void filmMemberEditsProfileAndSeesItAgainAndInTheirProfile() throws Exception {
        Activity edit = myProfile("1", "Asha Rao", "Film and Television");
        assertTrue(edit instanceof Edit_User_Register);
        // The date of birth appearing marks the end of the profile load. The spinners and link
        // checked next are only meaningful after that.
        waitFor(() -> text(edit, R.id.reg_dob).equals("1990-04-12"));
        assertEquals("Cine Workers Guild", selected(edit, R.id.reg_association));
        assertEquals("Graduation", selected(edit, R.id.reg_primary_education));
        assertEquals("More Than 5 Year", selected(edit, R.id.reg_work_experiance));
        assertEquals("https://example.com/reels/asha", text(edit, R.id.reg_show_reel_link1));

        setText(edit, R.id.reg_active_project, "3");
        setText(edit, R.id.reg_available_dates, "September");
        // Index 2 of the work experience list is expected to be '1 to 5 Year', which replaces the
        // loaded 'More Than 5 Year'. The saved row below checks it.
        choose((Spinner) edit.findViewById(R.id.reg_work_experiance), 2);
        pickImage(edit);
        edit.findViewById(R.id.btn_register).performClick();
        // A successful save finishes the screen, so isFinishing marks when the request has been
        // answered.
        waitFor(edit::isFinishing);

        // The first row the stub stored in its register table. The association was never touched,
        // yet it must still be sent with the edited fields.
        Map<String, String> row = stub.rows("register").get(0);
        assertEquals("3", row.get("active_project"));
        assertEquals("1 to 5 Year", row.get("work_experience"));
        assertEquals("Cine Workers Guild", row.get("association"));
        // The picked image is stored under a name beginning with 'up'. The session's image must
        // then be the stub's base URL plus 'images/' plus that name.
        assertTrue(row.get("image").startsWith("up"));
        assertEquals(stub.baseUrl() + "images/" + row.get("image"), signedIn("image"));

        // Reopening with id 1 reads the profile from the stub again, so these values show the
        // edits were stored rather than only left in the old form.
        Activity again = open(Edit_User_Register.class, intentTo(Edit_User_Register.class, "id", "1"));
        waitFor(() -> text(again, R.id.reg_active_project).equals("3"));
        assertEquals("September", text(again, R.id.reg_available_dates));
        assertEquals("1 to 5 Year", selected(again, R.id.reg_work_experiance));

        // The single view prefixes each value with a label, so the saved 3 and September appear as
        // 'Active Projects : 3' and 'Available Dates : September'.
        Activity view = open(User_Single_View.class, intentTo(User_Single_View.class, "id", "1"));
        waitFor(() -> text(view, R.id.name).equals("Asha Rao"));
        assertEquals("Active Projects : 3", text(view, R.id.active_projects));
        assertEquals("Available Dates : September", text(view, R.id.available_dates));
    }

    @Test
    public void eventMemberEditsProfileWithTheirPlaceRestored() throws Exception {
        Activity edit = myProfile("1", "Star Events", "Event");
        assertTrue(edit instanceof Edit_Event_Register);
        // Waiting until the city spinner shows Mumbai lets the country, state and city chain fill
        // before the other restored values are read.
        waitFor(() -> "Mumbai".equals(selected(edit, R.id.reg_city)));
        assertEquals("India", selected(edit, R.id.reg_country));
        assertEquals("Maharashtra", selected(edit, R.id.reg_state));
        assertEquals("Event Managers Association", selected(edit, R.id.reg_association));
        assertEquals("Star Events", text(edit, R.id.reg_full_name));
        assertEquals("star@example.com", text(edit, R.id.reg_email));

        setText(edit, R.id.reg_full_name, "Star Events and Shows");
        setText(edit, R.id.reg_project_detail, "Concerts and award nights.");
        edit.findViewById(R.id.btn_register).performClick();
        waitFor(edit::isFinishing);

        // The event screen saves to the stub's event table, and the screen's project detail field
        // is stored under project_details.
        Map<String, String> row = stub.rows("event").get(0);
        assertEquals("Star Events and Shows", row.get("full_name"));
        assertEquals("Concerts and award nights.", row.get("project_details"));
        // A changed full name is copied into the session's name as well.
        assertEquals("Star Events and Shows", signedIn("name"));

        Activity again = open(Edit_Event_Register.class, intentTo(Edit_Event_Register.class, "id", "1"));
        waitFor(() -> "Mumbai".equals(selected(again, R.id.reg_city)));
        assertEquals("Star Events and Shows", text(again, R.id.reg_full_name));
        assertEquals("Concerts and award nights.", text(again, R.id.reg_project_detail));

        Activity view = open(Event_Single_View.class, intentTo(Event_Single_View.class, "id", "1"));
        // The event single view shows the name with a 'Name : ' prefix.
        waitFor(() -> text(view, R.id.name).equals("Name : Star Events and Shows"));
    }

    @Test
    public void vendorEditsProfileAndTheSessionTakesTheNewNameAndImage() throws Exception {
        Activity edit = myProfile("1", "Lens House", "Vendor");
        assertTrue(edit instanceof Edit_Vendor_Register);
        waitFor(() -> "Mumbai".equals(selected(edit, R.id.reg_city)));
        assertEquals("Lens House", text(edit, R.id.reg_full_name));
        assertEquals("9800000021", text(edit, R.id.reg_mobile));
        assertEquals("Cine Workers Guild", selected(edit, R.id.reg_association));

        setText(edit, R.id.reg_full_name, "Lens House Rentals");
        // Index 2 of the association list is expected to be 'Screen Writers Association',
        // replacing the loaded 'Cine Workers Guild'.
        choose((Spinner) edit.findViewById(R.id.reg_association), 2);
        pickImage(edit);
        edit.findViewById(R.id.btn_register).performClick();
        waitFor(edit::isFinishing);

        Map<String, String> row = stub.rows("vendor").get(0);
        assertEquals("Lens House Rentals", row.get("full_name"));
        assertEquals("Screen Writers Association", row.get("association"));
        // The stored image must no longer be 'blue', which shows the picked image replaced the
        // row's value.
        assertNotEquals("blue", row.get("image"));
        assertEquals("Lens House Rentals", signedIn("name"));
        assertEquals(stub.baseUrl() + "images/" + row.get("image"), signedIn("image"));

        Activity again = open(Edit_Vendor_Register.class, intentTo(Edit_Vendor_Register.class, "id", "1"));
        waitFor(() -> text(again, R.id.reg_full_name).equals("Lens House Rentals"));
        assertEquals("Screen Writers Association", selected(again, R.id.reg_association));
    }

    @Test
    public void filmProfileSavesWithNoAssociationsLoaded() throws Exception {
        // No id extra is passed, so the film screen is saved without a member's profile or
        // association list behind it.
        Activity edit = open(Edit_User_Register.class);
        settle();
        edit.findViewById(R.id.btn_register).performClick();
        // The screen is not expected to finish here, so the wait is on the stub recording the save
        // request.
        waitFor(() -> !stub.calls("edit_save_user_data.php").isEmpty());
        // With no associations to choose from, the request still carries the association field,
        // sent as an empty string.
        assertEquals("", stub.calls("edit_save_user_data.php").get(0).get("association"));
    }

    @Test
    public void vendorSaveThatFailsClosesTheDialogWithAnAlert() throws Exception {
        Edit_Vendor_Register edit = open(Edit_Vendor_Register.class,
                intentTo(Edit_Vendor_Register.class, "id", "1"));
        waitFor(() -> text(edit, R.id.reg_email).equals("lens@example.com"));
        // The stub answers the save with text that cannot be parsed as JSON, which is the first of
        // two failure paths checked.
        stub.answer("edit_save_vendor_data.php", "not json");
        edit.findViewById(R.id.btn_register).performClick();
        waitFor(() -> "Session Timeout".equals(latestAlert()));
        // After the alert the progress dialog must be gone, not left showing over the form.
        assertFalse(edit.progressDialog.isShowing());

        // The first alert is kept so the second failure can be recognized by a new dialog object.
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        // A stopped stub makes the request itself fail, which is the second failure path, and it
        // must end the same way.
        stub.stop();
        edit.findViewById(R.id.btn_register).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != first);
        assertEquals("Session Timeout", latestAlert());
        assertFalse(edit.progressDialog.isShowing());
    }

    @Test
    public void formChecksStopTheSave() throws Exception {
        // No id and no picked image: filled name, mobile and email are not enough, and the image
        // check stops the save.
        Activity noImage = open(Edit_Vendor_Register.class);
        setText(noImage, R.id.reg_full_name, "New Vendor");
        setText(noImage, R.id.reg_mobile, "9800000099");
        setText(noImage, R.id.reg_email, "new@example.com");
        noImage.findViewById(R.id.btn_register).performClick();
        assertEquals("Upload Profile Image", latestAlert());

        Activity vendor = open(Edit_Vendor_Register.class, intentTo(Edit_Vendor_Register.class, "id", "1"));
        waitFor(() -> text(vendor, R.id.reg_email).equals("lens@example.com"));
        // 'lens@example' here and 'star.example.com' below are both refused as email addresses by
        // the form check.
        setText(vendor, R.id.reg_email, "lens@example");
        vendor.findViewById(R.id.btn_register).performClick();
        assertEquals("Enter Valid Email", latestAlert());

        Activity event = open(Edit_Event_Register.class, intentTo(Edit_Event_Register.class, "id", "1"));
        waitFor(() -> text(event, R.id.reg_email).equals("star@example.com"));
        setText(event, R.id.reg_email, "star.example.com");
        event.findViewById(R.id.btn_register).performClick();
        assertEquals("Enter Valid Email", latestAlert());

        // settle gives any request that might have started a chance to reach the stub. The empty
        // call lists therefore show that the checks stopped each save before any network call.
        settle();
        assertTrue(stub.calls("edit_save_vendor_data.php").isEmpty());
        assertTrue(stub.calls("edit_save_event_data.php").isEmpty());
    }
}
