/*
 * Robolectric tests drive the project screens against the stub server. They check both what each
 * screen shows and what the stub recorded, through stub.rows for stored table rows and stub.calls
 * for requests it received. Helpers build the repeated steps: loaded waits until a list holds a
 * given number of rows, and row reads one row as its title text and name text joined by " | ". bid
 * opens project 1 and submits an amount, and projectForm fills the posting form with a picture but
 * no location. Tests that need a member call signIn first; the others run logged out, which the
 * bid tests rely on.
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
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Projects, bids, posting a project, my projects, hire posts, project search and notifications. */
public class ProjectsTest extends AppTest {

    /**
     * Every list screen tested here keeps its rows in the view with this id, whether it shows
     * projects, bids, hire posts or search results, so one lookup serves them all.
     */
    private static RecyclerView list(Activity a) {
        return (RecyclerView) a.findViewById(R.id.recycleview);
    }

    private static String row(Activity a, int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so this must
        // follow loaded, or reading itemView fails.
        View row = list(a).findViewHolderForAdapterPosition(position).itemView;
        // The name view can hold several lines, so a project row reads, for example, "Short film
        // crew | Film and Television\nBids : 1". On a bid list the same two views give the bidder
        // and "Bid Price : 180000\nBids : 1".
        return ((TextView) row.findViewById(R.id.img1_title)).getText() + " | "
                + ((TextView) row.findViewById(R.id.img1_name)).getText();
    }

    private static Activity loaded(Activity a, int count) throws InterruptedException {
        waitFor(() -> rows(list(a)) == count);
        // Counting again after the wait lays out the rows that have just arrived, so row can then
        // reach their view holders.
        rows(list(a));
        return a;
    }

    private Project_Single_View bid(String amount) {
        // Always bids on project 1, which starts with one bid. A stored bid therefore becomes the
        // bid table's second row and raises the project's count from 1 to 2. The screen is
        // returned without waiting, so callers check the toast, alert or finishing state
        // themselves.
        Project_Single_View screen = open(Project_Single_View.class, intentTo(Project_Single_View.class, "id", "1"));
        setText(screen, R.id.bid_price, amount);
        screen.findViewById(R.id.bid_now).performClick();
        return screen;
    }

    /** Fills in the project form but for its place and picture. */
    private static void describeProject(Activity form) throws InterruptedException {
        choose(form, R.id.reg_category, "Film and Television");
        choose(form, R.id.reg_subcategory, "Web Series");
        setText(form, R.id.project_name, "Pilot episode crew");
        setText(form, R.id.estimate, "90000");
        setText(form, R.id.duration, "5 days");
        setText(form, R.id.description, "Crew for a web series pilot.");
    }

    private static void pickPicture(Activity form) {
        form.findViewById(R.id.profile_image).performClick();
        // The click starts the picker for a result, and answerPicker replies to that exact intent.
        // The click has to come first, or there is no intent to answer.
        answerPicker(form, shadowOf(form).getNextStartedActivityForResult().intent);
    }

    private Project projectForm() throws InterruptedException {
        Project form = open(Project.class);
        // The country spinner gets an adapter only once the country list has arrived. No country,
        // state or city is chosen after this wait, so a form built here posts with empty location
        // fields, as projectPostedWithoutChoosingALocationIsStored checks.
        waitFor(() -> form.reg_country.getAdapter() != null);
        describeProject(form);
        pickPicture(form);
        return form;
    }

    @Test
    public void projectsTileListsProjectsWithBidCountsAndOpensOne() throws Exception {
        // The stub starts with two projects and the list shows the higher id first. Position 0 is
        // project 2, the one the "gala" search finds, and position 1 is project 1.
        Project_List screen = open(Project_List.class, intentTo(Project_List.class, "type", "default"));
        loaded(screen, 2);
        assertEquals("Gala night lighting | Event\nBids : 0", row(screen, 0));
        assertEquals("Short film crew | Film and Television\nBids : 1", row(screen, 1));

        // Tapping row 1 must start the single view with that project's id as its "id" extra.
        tap(list(screen), 1);
        Intent next = waitForNext(screen);
        assertEquals(Project_Single_View.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("id"));
        Activity single = follow(next);
        // The single view fills its labels only after its own request returns, so the test waits
        // for the name before reading the rest. Each label carries its caption, as in "Estimate :
        // 200000".
        waitFor(() -> text(single, R.id.project_name).equals("Project Name : Short film crew"));
        assertEquals("Estimate : 200000", text(single, R.id.estimate));
        assertEquals("Duration : 10 days", text(single, R.id.duration));
        assertEquals("Sub Category : Short Films", text(single, R.id.sub_category));
        assertEquals("City : Mumbai", text(single, R.id.city));
    }

    @Test
    public void memberBidIsStoredShownAndCounted() throws Exception {
        // Member 3 bids on project 1; a successful bid shows a toast and finishes the screen.
        signIn("3", "Meera Iyer", "Film and Television");
        Project_Single_View screen = bid("190000");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Bid Placed Successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        // The bid table starts with one row, so index 1 is the new bid. Its user_type matches the
        // type the member was signed in with.
        Map<String, String> stored = stub.rows("bid").get(1);
        assertEquals("1|190000|3|Film and Television", stored.get("project_id") + "|" + stored.get("bid_price")
                + "|" + stored.get("user_id") + "|" + stored.get("user_type"));

        // A fresh list reloads from the stub, so the count on project 1's row now reads 2 instead
        // of 1.
        Project_List list = open(Project_List.class, intentTo(Project_List.class, "type", "default"));
        loaded(list, 2);
        assertEquals("Short film crew | Film and Television\nBids : 2", row(list, 1));
    }

    @Test
    public void emptyBidAmountIsRefused() throws Exception {
        signIn("3", "Meera Iyer", "Film and Television");
        // An empty amount is refused on the screen before any request, so bid_now.php never
        // receives a call.
        bid("");
        settle();
        assertEquals("Enter Bid Amount", latestAlert());
        assertTrue(stub.calls("bid_now.php").isEmpty());
    }

    @Test
    public void loggedOutBidAsksForLoginAndSendsNothing() throws Exception {
        // Without signIn no member is stored, so the bid is refused before sending and the bid
        // table keeps only its starting row.
        bid("190000");
        settle();
        assertEquals("Please login first to bid.", latestAlert());
        assertTrue(stub.calls("bid_now.php").isEmpty());
        assertEquals(1, stub.rows("bid").size());
    }

    @Test
    public void postedProjectIsStoredUnderTheMemberAndListed() throws Exception {
        // Member 1 reaches the form through the home screen's post button and picks a full
        // location.
        signIn("1", "Asha Rao", "Film and Television");
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.post_project).performClick();
        Activity form = follow(waitForNext(main));
        choose(form, R.id.reg_country, "India");
        choose(form, R.id.reg_state, "Maharashtra");
        choose(form, R.id.reg_city, "Pune");
        describeProject(form);

        // Everything but the picture is filled, so the form stops at its image check and never
        // calls project_register.php.
        form.findViewById(R.id.btn_register).performClick();
        settle();
        assertEquals("Enter Image", latestAlert());
        assertTrue(stub.calls("project_register.php").isEmpty());

        pickPicture(form);
        form.findViewById(R.id.btn_register).performClick();
        waitFor(() -> "Project Posted Successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(form.isFinishing());
        // The project table starts with two rows, so index 2 holds the new project. It is stored
        // under member 1 with that member's user type and the chosen location.
        Map<String, String> p = stub.rows("project").get(2);
        assertEquals("Pilot episode crew|1|Film and Television|Web Series|India|Maharashtra|Pune",
                p.get("project_name") + "|" + p.get("user_id") + "|" + p.get("user_type") + "|"
                        + p.get("sub_category") + "|" + p.get("country") + "|" + p.get("state") + "|" + p.get("city"));
        // The stored image name varies, so only its "up" prefix is compared.
        assertTrue(p.get("image").startsWith("up"));

        Project_List all = open(Project_List.class, intentTo(Project_List.class, "type", "default"));
        // The full list now has three rows, with the new project first and no bids. The member's
        // own list, opened from home, holds only this one row.
        loaded(all, 3);
        assertEquals("Pilot episode crew | Film and Television\nBids : 0", row(all, 0));
        main.findViewById(R.id.my_projects).performClick();
        Activity mine = loaded(follow(waitForNext(main)), 1);
        assertEquals("Pilot episode crew | Film and Television\nBids : 0", row(mine, 0));
    }

    @Test
    public void myProjectsListOwnProjectsAndTheirBids() throws Exception {
        // Member 2 owns project 1, so My Projects shows that single row with its one bid. The
        // button passes type "my_project" to the list screen.
        signIn("2", "Vikram Sen", "Film and Television");
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.my_projects).performClick();
        Intent next = waitForNext(main);
        assertEquals("my_project", next.getStringExtra("type"));
        Activity mine = loaded(follow(next), 1);
        assertEquals("Short film crew | Film and Television\nBids : 1", row(mine, 0));

        // Tapping an own project reopens Project_List in "my_project_bid" mode for that project
        // id. There each row shows a bidder's name and bid price instead of a project.
        tap(list(mine), 0);
        Intent bids = waitForNext(mine);
        assertEquals(Project_List.class.getName(), bids.getComponent().getClassName());
        assertEquals("my_project_bid", bids.getStringExtra("type"));
        assertEquals("1", bids.getStringExtra("id"));
        Activity bidList = loaded(follow(bids), 1);
        assertEquals("Asha Rao | Bid Price : 180000\nBids : 1", row(bidList, 0));
    }

    @Test
    public void hireTileListsHirePostsAndProjectSearchFindsProjects() throws Exception {
        // Hire posts use a different row layout. The name view holds the post title, and
        // no_of_movies holds place, duration and type joined by " - ".
        Activity hires = loaded(open(Hire_List.class, intentTo(Hire_List.class, "type", "default")), 2);
        View first = list(hires).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Hiring a Makeup Artist", ((TextView) first.findViewById(R.id.name)).getText().toString());
        assertEquals("Mumbai - 3 days - Ad film", ((TextView) first.findViewById(R.id.no_of_movies)).getText().toString());

        Project_List projects = open(Project_List.class, intentTo(Project_List.class, "type", "default"));
        // Search opens search_main with type "projects". The keyword "gala" matches one project,
        // and tapping it passes id "2".
        projects.findViewById(R.id.btn_search).performClick();
        Intent next = waitForNext(projects);
        assertEquals(search_main.class.getName(), next.getComponent().getClassName());
        assertEquals("projects", next.getStringExtra("type"));
        Activity search = follow(next);
        setText(search, R.id.keyword, "gala");
        search.findViewById(R.id.search).performClick();
        loaded(search, 1);
        tap(list(search), 0);
        Intent single = waitForNext(search);
        assertEquals(Project_Single_View.class.getName(), single.getComponent().getClassName());
        assertEquals("2", single.getStringExtra("id"));
    }

    @Test
    public void notifyAfterLoginListsBidsAndMessagesToTheMember() throws Exception {
        // Member 1 bids 210000 on project 1 and then messages member 2, who owns that project,
        // through chat_message. The test waits until the stub's notification table holds two rows.
        signIn("1", "Asha Rao", "Film and Television");
        bid("210000");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        Activity chat = open(chat_message.class, intentTo(chat_message.class, "id", "2", "table", "Film and Television",
                "view", "send"));
        setText(chat, R.id.message, "Are you free in June?");
        chat.findViewById(R.id.send).performClick();
        waitFor(() -> stub.rows("notification").size() == 2);
        // Clearing the session preferences logs member 1 out before member 2 logs in on the same
        // device.
        RuntimeEnvironment.getApplication().getSharedPreferences("session_lorrimex_app", Context.MODE_PRIVATE)
                .edit().clear().commit();

        // Member 2 is marked paid and verified so that the login goes on to its "goto" target
        // instead of stopping at the transaction or status screens.
        stub.markPaid("Film and Television", "vikram@example.com");
        stub.markVerified("Film and Television", "vikram@example.com");
        LoginArea login = open(LoginArea.class, intentTo(LoginArea.class, "goto", "notify"));
        choose((Spinner) login.findViewById(R.id.user_type), LoginArea.list_user_type.indexOf("Film and Television"));
        setText(login, R.id.log_username, "vikram@example.com");
        setText(login, R.id.log_password, "vikram123");
        login.findViewById(R.id.btn_login).performClick();
        Intent next = waitForNext(login);
        assertEquals(notify.class.getName(), next.getComponent().getClassName());
        ListView list = (ListView) follow(next).findViewById(R.id.notification_list);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // The newest notification comes first, so the message, sent second, sits above the bid.
        assertEquals("New message from Asha Rao : Are you free in June?", list.getAdapter().getItem(0));
        assertEquals("New bid of 210000 on Short film crew by Asha Rao", list.getAdapter().getItem(1));
    }

    @Test
    public void pullToRefreshNeitherDoublesTheRowsNorLeavesStaleRowsToTap() throws Exception {
        // Only create() runs at first, so the screen is not yet resumed when the pull starts a
        // second load. Both replies must still leave exactly two rows.
        ActivityController<Project_List> opening = Robolectric.buildActivity(Project_List.class,
                intentTo(Project_List.class, "type", "default")).create();
        pull(opening.get()); // pulled while the first load is still on its way
        Project_List screen = opening.start().postCreate(null).resume().visible().get();
        loaded(screen, 2);
        settle();
        assertEquals(2, rows(list(screen)));

        // A pull on a loaded screen empties the list at once, so before the reply arrives position
        // 1 has no view holder that a tap could land on. The reply then fills both rows again.
        pull(screen);
        rows(list(screen)); // laid out before the reply: no old row is left for a tap to reach
        assertNull(list(screen).findViewHolderForAdapterPosition(1));
        loaded(screen, 2);
        assertEquals("Short film crew | Film and Television\nBids : 1", row(screen, 1));
    }

    @Test
    public void projectPostedWithoutChoosingALocationIsStored() throws Exception {
        // Without a chosen location the post still succeeds. Country, state and city are stored
        // empty, which gives the trailing "|||".
        signIn("1", "Asha Rao", "Film and Television");
        Project form = projectForm();
        form.findViewById(R.id.btn_register).performClick();
        waitFor(() -> "Project Posted Successfully".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, String> p = stub.rows("project").get(2);
        assertEquals("Pilot episode crew|Web Series|||", p.get("project_name") + "|" + p.get("sub_category") + "|"
                + p.get("country") + "|" + p.get("state") + "|" + p.get("city"));
    }

    @Test
    public void failedProjectPostAndBidAreReported() throws Exception {
        signIn("3", "Meera Iyer", "Film and Television");
        Project form = projectForm();
        // With the stub stopped, both the post and the bid fail. Each must show "Session Timeout",
        // close its progress dialog and keep its screen open.
        stub.stop();
        form.findViewById(R.id.btn_register).performClick();
        waitFor(() -> "Session Timeout".equals(latestAlert()));
        assertFalse(form.progressDialog.isShowing());
        assertFalse(form.isFinishing());

        Project_Single_View screen = bid("190000");
        waitFor(() -> !screen.progressDialog.isShowing());
        assertEquals("Session Timeout", latestAlert());
        assertFalse(screen.isFinishing());
    }
}
