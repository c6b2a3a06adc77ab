/*
 * Walks the browsing paths that start on the country screen. For events it goes to Event_List and
 * then Event_Single_View. For vendors it goes through vendor_category, vendor_sub_category and
 * Product_List to Vendor_Single_View. At each step it checks the intent extras passed on and the
 * names the list shows. Other tests cover the keyword search screens, chat between two members,
 * the contact button shown only to a guest, pull to refresh on three lists, and how lists end when
 * a load fails or returns unreadable text. The helpers wait for the next intent without opening
 * it, so its class and extras are asserted before follow opens the screen.
 */
package com.lorrimex.intel.lorrimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Events and vendors from the home tiles, their searches, and chat with a member. */
public class EventsVendorsTest extends AppTest {

    /** The country screen as the Events or Vendors tile opens it, with a location picked. */
    private static country location(String type, String country, String state, String city) throws Exception {
        // The type extra chooses between the Events and Vendors forms. Country, state and city are
        // then picked in the form's order, country first.
        country screen = open(country.class, intentTo(country.class, "type", type));
        choose(screen, R.id.reg_country, country);
        choose(screen, R.id.reg_state, state);
        choose(screen, R.id.reg_city, city);
        return screen;
    }

    private static RecyclerView list(Activity a) {
        return (RecyclerView) a.findViewById(R.id.recycleview);
    }

    /** The names shown on the list's rows, once the first reply has filled it. */
    private static List<String> names(Activity a) throws InterruptedException {
        // Loading counts as done once the progress bar is no longer visible or once rows appear.
        // An empty result, where the bar hides with no rows, therefore returns an empty list
        // instead of waiting for rows that never come.
        waitFor(() -> a.findViewById(R.id.progressBar1).getVisibility() != View.VISIBLE
                || rows(list(a)) > 0);
        List<String> out = new ArrayList<>();
        RecyclerView list = list(a);
        for (int i = 0; i < rows(list); i++) {
            // Event and vendor rows carry a name view. Rows without one, such as category rows,
            // are read from img1_title instead.
            View name = list.getChildAt(i).findViewById(R.id.name);
            out.add(((TextView) (name != null ? name : list.getChildAt(i).findViewById(R.id.img1_title)))
                    .getText().toString());
        }
        return out;
    }

    /** Taps the row as a finger would and returns the screen it starts. */
    private static Intent tap(Activity a, int row) throws InterruptedException {
        // Uses the harness's tap on the list, then waits for the intent that tap starts.
        tap(list(a), row);
        return waitForNext(a);
    }

    private static Intent click(Activity a, int id) throws InterruptedException {
        a.findViewById(id).performClick();
        return waitForNext(a);
    }

    private static void assertOpens(Class<?> screen, Intent in, String... extras) {
        assertEquals(screen.getName(), in.getComponent().getClassName());
        // Extras are read as key and value pairs, so the count must be even. For example, 'id',
        // '1' checks extra id equals 1, and the key also serves as the failure message.
        for (int i = 0; i < extras.length; i += 2) assertEquals(extras[i], extras[i + 1], in.getStringExtra(extras[i]));
    }

    /** A vendor list whose load failed: spinner and dialog gone, list area shown, the failure told. */
    private static void assertSettled(Activity a, ProgressDialog dialog) throws InterruptedException {
        // A failed load hides the progress bar and shows the main area with no rows, while the
        // progress dialog has been dismissed.
        waitFor(() -> a.findViewById(R.id.progressBar1).getVisibility() != View.VISIBLE);
        assertEquals(View.VISIBLE, a.findViewById(R.id.main).getVisibility());
        assertFalse(dialog.isShowing());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("Session Timeout", latestAlert());
        // The alert is dismissed so the next screen's failure alert is the one found afterwards.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
    }

    private static Activity search(Activity a, String keyword) throws Exception {
        setText(a, R.id.keyword, keyword);
        a.findViewById(R.id.search).performClick();
        return a;
    }

    private static List<String> messages(Activity chat) {
        ListView list = (ListView) chat.findViewById(R.id.message_list);
        List<String> out = new ArrayList<>();
        // Items come from the adapter rather than from child views, so a message scrolled out of
        // sight still counts.
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.add((String) list.getAdapter().getItem(i));
        return out;
    }

    @Test
    public void eventsTileFindsTheEventsOfAPlaceAndOpensOne() throws Exception {
        country screen = location("event", "India", "Maharashtra", "Mumbai");
        assertEquals("Events", text(screen, R.id.category));
        choose(screen, R.id.reg_event_category, "Corporate");
        choose(screen, R.id.reg_event_profile, "Event Manager");
        // The search button's intent carries the place plus the chosen event category and event
        // profile.
        Intent in = click(screen, R.id.search);
        assertOpens(Event_List.class, in, "country", "India", "state", "Maharashtra", "city", "Mumbai",
                "event_category", "Corporate", "event_profile", "Event Manager");

        Activity events = follow(in);
        assertEquals(Arrays.asList("Star Events"), names(events));
        // The list screen's category label shows the chosen event profile.
        assertEquals("Event Manager", text(events, R.id.category));
        in = tap(events, 0);
        assertOpens(Event_Single_View.class, in, "id", "1");

        Activity event = follow(in);
        waitFor(() -> text(event, R.id.name).equals("Name : Star Events"));
        assertEquals("City : Mumbai", text(event, R.id.city));
        assertEquals("Verified By : Event Managers Association", text(event, R.id.verified_by));
        assertEquals("Project Details : Product launches and award nights.", text(event, R.id.project_details));
        // Empty reels are hidden and the shown ones numbered without gaps.
        assertEquals("Link 1", text(event, R.id.link1));
        assertEquals(View.GONE, event.findViewById(R.id.link2).getVisibility());
        assertEquals("Link 2", text(event, R.id.link3));
        assertEquals(View.GONE, event.findViewById(R.id.link4).getVisibility());
        // Contact stays hidden here. The guest-session test below shows when it appears.
        assertEquals(View.GONE, event.findViewById(R.id.contact).getVisibility());
        event.findViewById(R.id.link3).performClick();
        // The view labelled 'Link 2' opens the second non-empty reel's address.
        assertEquals("https://example.com/reels/star2", shadowOf(event).getNextStartedActivity().getDataString());
    }

    @Test
    public void noMatchingEventSaysSo() throws Exception {
        // The chosen place holds no event, so the list stays empty.
        Activity none = follow(click(location("event", "United States", "New York", "New York"), R.id.search));
        assertEquals(0, names(none).size());
        // The record view appears only when nothing matched.
        assertEquals(View.VISIBLE, none.findViewById(R.id.record).getVisibility());
    }

    @Test
    public void contactShowsOnlyForAGuestSession() throws Exception {
        signIn("1", "Asha Rao", "Film and Television");
        Activity member = open(Event_Single_View.class, intentTo(Event_Single_View.class, "id", "1"));
        assertEquals(View.GONE, member.findViewById(R.id.contact).getVisibility());
        // Signing in again replaces the session, so the screen opened next reads the guest user
        // type.
        signIn("1", "Guest", "Guest");
        Activity guest = open(Event_Single_View.class, intentTo(Event_Single_View.class, "id", "1"));
        assertEquals(View.VISIBLE, guest.findViewById(R.id.contact).getVisibility());
    }

    @Test
    public void vendorsTileLeadsThroughCategoriesToAVendor() throws Exception {
        country screen = location("vendor", "India", "Maharashtra", "Mumbai");
        assertEquals("Vendors", text(screen, R.id.category));
        // The vendor form hides the event category choice.
        assertEquals(View.GONE, screen.findViewById(R.id.reg_event_category).getVisibility());
        Intent in = click(screen, R.id.search);
        // The country screen's type travels on as vendor_type together with the place.
        assertOpens(vendor_category.class, in, "vendor_type", "vendor", "country", "India", "state", "Maharashtra",
                "city", "Mumbai");

        Activity categories = follow(in);
        assertEquals(Arrays.asList("Equipment", "Catering"), names(categories));
        in = tap(categories, 0);
        // The tapped category's name travels on as the category extra.
        assertOpens(vendor_sub_category.class, in, "category", "Equipment", "vendor_type", "vendor", "city", "Mumbai");

        Activity subs = follow(in);
        assertEquals(Arrays.asList("Cameras", "Lights"), names(subs));
        assertEquals("Equipment", text(subs, R.id.category));
        in = tap(subs, 0);
        // The product list receives both category levels and the whole place.
        assertOpens(Product_List.class, in, "sub_category", "Cameras", "category", "Equipment", "country", "India",
                "state", "Maharashtra", "city", "Mumbai");

        Activity vendors = follow(in);
        assertEquals(Arrays.asList("Lens House"), names(vendors));
        in = tap(vendors, 0);
        assertOpens(Vendor_Single_View.class, in, "id", "1");

        Activity vendor = follow(in);
        waitFor(() -> text(vendor, R.id.name).equals("Name : Lens House"));
        assertEquals("Vendor", text(vendor, R.id.title));
        assertEquals("City : Mumbai", text(vendor, R.id.city));
        // Details join the category and sub category with ' - '.
        assertEquals("Details : Equipment - Cameras", text(vendor, R.id.project_details));
        // This vendor has no reels, so even the first link is hidden.
        assertEquals(View.GONE, vendor.findViewById(R.id.link1).getVisibility());
    }

    @Test
    public void searchesFindEventsAndVendorsAndOpenTheirViews() throws Exception {
        // Nothing chosen lists every event.
        Activity events = follow(click(open(country.class, intentTo(country.class, "type", "event")), R.id.search));
        assertEquals(Arrays.asList("Star Events", "Bliss Weddings"), names(events));
        Intent in = click(events, R.id.btn_search);
        // The events list opens the search screen with type 'events', which search.php must
        // receive unchanged.
        assertOpens(search_main.class, in, "type", "events");
        Activity found = search(follow(in), "bliss");
        assertEquals(Arrays.asList("Bliss Weddings"), names(found));
        assertEquals("events", stub.calls("search.php").get(0).get("type"));
        assertOpens(Event_Single_View.class, tap(found, 0), "id", "2");

        country screen = location("vendor", "India", "Delhi", "New Delhi");
        Activity categories = follow(click(screen, R.id.search));
        // The returned names are ignored. The call only waits for the category list to load before
        // its search button is used.
        names(categories);
        in = click(categories, R.id.btn_search);
        assertOpens(search_product_main.class, in, "vendor_type", "vendor", "country", "India", "state", "Delhi",
                "city", "New Delhi");
        Activity subs = follow(tap(categories, 0));
        // The sub category screen's search button passes the same vendor extras as the category
        // screen's button.
        assertOpens(search_product_main.class, click(subs, R.id.btn_search), "vendor_type", "vendor",
                "country", "India", "state", "Delhi", "city", "New Delhi");

        // The search screen is opened from the intent taken earlier from the category screen.
        found = search(follow(in), "lights");
        assertEquals(Arrays.asList("Bright Lights"), names(found));
        assertOpens(Vendor_Single_View.class, tap(found, 0), "id", "2");
        // A vendor elsewhere is not found here.
        found = search(found, "lens");
        // The previous results stay on screen until the new reply comes, so the check waits for it
        // to settle.
        settle();
        assertEquals(0, names(found).size());
        assertEquals(View.VISIBLE, found.findViewById(R.id.record).getVisibility());
    }

    @Test
    public void chatSendsAndShowsTheConversationOfBothMembers() throws Exception {
        signIn("1", "Asha Rao", "Film and Television");
        Activity event = open(Event_Single_View.class, intentTo(Event_Single_View.class, "id", "1"));
        Intent in = click(event, R.id.chat);
        // table carries the receiver's member type, Event for an event profile, along with the
        // receiver's id.
        assertOpens(chat_message.class, in, "id", "1", "table", "Event", "view", "send");
        Activity chat = follow(in);
        // One chat_list call means the first history load is done before sending, so the list
        // below holds only the new message.
        waitFor(() -> stub.calls("chat_list.php").size() == 1);
        setText(chat, R.id.message, "Are you free in June?");
        chat.findViewById(R.id.send).performClick();
        waitFor(() -> messages(chat).size() == 1);
        // Each shown message reads as the sender's session name, ' : ', then the text.
        assertEquals("Asha Rao : Are you free in June?", messages(chat).get(0));
        // A successful send empties the input.
        assertEquals("", text(chat, R.id.message));
        Map<String, String> stored = stub.rows("message").get(0);
        // The sender's id and type come from the session, and the receiver's id and type from the
        // screen's extras.
        assertEquals(Arrays.asList("1", "Film and Television", "1", "Event", "Are you free in June?"),
                Arrays.asList(stored.get("from_id"), stored.get("from_type"), stored.get("to_id"),
                        stored.get("to_type"), stored.get("message")));

        // The event member sees it from Asha's profile and answers there.
        signIn("1", "Star Events", "Event");
        // Both members have id 1, and only their types tell them apart. The reply therefore goes
        // from Event 1 to Film and Television 1.
        Activity asha = open(User_Single_View.class, intentTo(User_Single_View.class, "id", "1"));
        in = click(asha, R.id.chat_to_co);
        assertOpens(chat_message.class, in, "id", "1", "table", "Film and Television", "view", "send");
        Activity reply = follow(in);
        // The earlier message loads into this conversation, so one item is shown before answering.
        waitFor(() -> messages(reply).size() == 1);
        setText(reply, R.id.message, "Yes");
        reply.findViewById(R.id.send).performClick();
        waitFor(() -> messages(reply).size() == 2);
        assertEquals("Star Events : Yes", messages(reply).get(1));

        Activity vendor = open(Vendor_Single_View.class, intentTo(Vendor_Single_View.class, "id", "2"));
        // The vendor view opens chat from its chat button with table 'Vendor' and the vendor's id.
        assertOpens(chat_message.class, click(vendor, R.id.chat), "id", "2", "table", "Vendor", "view", "send");
    }

    @Test
    public void chatSendsNothingLoggedOutOrEmpty() throws Exception {
        // No member is signed in for this screen, so the send is refused with a login alert and
        // nothing reaches the stub.
        Activity chat = open(chat_message.class, intentTo(chat_message.class, "id", "1", "table", "Event",
                "view", "send"));
        setText(chat, R.id.message, "Hello");
        chat.findViewById(R.id.send).performClick();
        settle();
        assertEquals("Please login first to chat.", latestAlert());
        assertTrue(stub.calls("send_message.php").isEmpty());

        signIn("1", "Asha Rao", "Film and Television");
        Activity mine = open(chat_message.class, intentTo(chat_message.class, "id", "1", "table", "Event",
                "view", "send"));
        // A message of only spaces counts as empty.
        setText(mine, R.id.message, "   ");
        mine.findViewById(R.id.send).performClick();
        settle();
        assertEquals("Enter Message", latestAlert());
        assertTrue(stub.calls("send_message.php").isEmpty());
        // Neither a request nor a stored row may exist after the empty message.
        assertTrue(stub.rows("message").isEmpty());
    }

    @Test
    public void aPulledListShowsNoOldRowToTapUntilItsReplyComes() throws Exception {
        // The three lists that can be pulled to refresh are each checked the same way.
        Activity[] screens = {open(Event_List.class, intentTo(Event_List.class, "city", "Mumbai")),
                open(vendor_category.class, intentTo(vendor_category.class, "vendor_type", "vendor")),
                open(vendor_sub_category.class, intentTo(vendor_sub_category.class, "category", "Equipment"))};
        String[][] shown = {{"Star Events"}, {"Equipment", "Catering"}, {"Cameras", "Lights"}};
        for (int i = 0; i < screens.length; i++) {
            Activity a = screens[i];
            assertEquals(Arrays.asList(shown[i]), names(a));
            pull(a);
            // Before the reply a finger finds no row of the emptied list (an old row would crash the tap).
            rows(list(a));
            // The screen's class name is the failure message, so a failure names which of the
            // three lists failed.
            assertEquals(a.getLocalClassName(), 0, list(a).getChildCount());
            waitFor(() -> rows(list(a)) > 0);
            assertEquals(Arrays.asList(shown[i]), names(a));
            // After the reply the first row must be tappable and start its screen again.
            tap(a, 0);
        }
    }

    @Test
    public void aFailedOrUnreadableListLoadEndsTheSpinner() throws Exception {
        // Both category endpoints first answer with unreadable text. Later the stub is stopped so
        // the request itself fails.
        stub.answer("vendor_category_list.php", "not json");
        stub.answer("vendor_subcategory_list.php", "not json");
        vendor_category categories = open(vendor_category.class, intentTo(vendor_category.class, "vendor_type", "vendor"));
        assertSettled(categories, categories.progressDialog);
        vendor_sub_category subs = open(vendor_sub_category.class,
                intentTo(vendor_sub_category.class, "category", "Equipment"));
        assertSettled(subs, subs.progressDialog);

        stub.stop();
        categories = open(vendor_category.class, intentTo(vendor_category.class, "vendor_type", "vendor"));
        assertSettled(categories, categories.progressDialog);
        subs = open(vendor_sub_category.class, intentTo(vendor_sub_category.class, "category", "Equipment"));
        assertSettled(subs, subs.progressDialog);
        // Event_List takes no dialog check. On failure it shows the main area with the record
        // view, as an empty result does.
        Activity events = open(Event_List.class, intentTo(Event_List.class, "city", "Mumbai"));
        waitFor(() -> events.findViewById(R.id.progressBar1).getVisibility() != View.VISIBLE);
        assertEquals(View.VISIBLE, events.findViewById(R.id.main).getVisibility());
        assertEquals(View.VISIBLE, events.findViewById(R.id.record).getVisibility());
    }
}
