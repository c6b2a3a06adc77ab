/*
 * Robolectric tests that walk the browsing screens against the per-test BackendStub from AppTest.
 * Each test opens a screen and pumps the main looper until Volley replies fill a list or a label.
 * It then checks what is shown and which intents clicks or row taps start. follow opens the screen
 * an intent names, so one test can step through a whole chain. The expected rows and values are
 * the stub's canned replies.
 */
package com.lorrimex.intel.lorrimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TabWidget;
import android.widget.TextView;

import backend.BackendStub;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Home, film and TV browsing, members, films and their ratings, member search and the ID card. */
public class BrowseTest extends AppTest {

    /** Waits for the screen's list to fill and returns it. */
    private static RecyclerView list(Activity a, int rows) throws InterruptedException {
        // Each list screen tested here uses the same recycleview id.
        RecyclerView list = (RecyclerView) a.findViewById(R.id.recycleview);
        // rows lays the list out again on each poll. The wait ends only at exactly the expected
        // count; any other count times out after 10 s.
        waitFor(() -> rows(list) == rows);
        return list;
    }

    /**
     * This reads each child in adapter order and joins the texts with ", ". It relies on every row
     * being a child after the 480x4000 layout.
     */
    private static String names(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows(list); i++) {
            // getChildAt follows layout order, which matches adapter order for these unscrolled
            // lists.
            out.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return String.join(", ", out);
    }

    /**
     * Only the listed extra pairs are compared; any other extras on the intent are ignored.
     */
    private static void assertOpens(Intent in, Class<?> screen, String... extras) {
        assertEquals(screen.getName(), in.getComponent().getClassName());
        for (int i = 0; i < extras.length; i += 2) assertEquals(extras[i + 1], in.getStringExtra(extras[i]));
    }

    private static List<String> tabTitles() {
        // home.tabHost is a static field set by the home screen, so it reflects whichever home
        // screen was built last.
        TabWidget tabs = home.tabHost.getTabWidget();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            out.add(((TextView) tabs.getChildAt(i).findViewById(android.R.id.title)).getText().toString());
        }
        return out;
    }

    /**
     * home_tab is a child fragment of the fragment in R.id.container, so the wait looks one
     * manager deeper.
     */
    private static home_tab homeTab(MainActivity main) throws InterruptedException {
        List<Fragment> found = new ArrayList<>();
        waitFor(() -> {
            Fragment h = main.getSupportFragmentManager().findFragmentById(R.id.container);
            // getFragments can be null before any child is added, and the outer fragment may not
            // exist yet.
            if (h == null || h.getChildFragmentManager().getFragments() == null) return false;
            // The lambda runs on every poll, so found is refilled each time rather than
            // accumulating.
            found.clear();
            for (Fragment f : h.getChildFragmentManager().getFragments()) if (f instanceof home_tab) found.add(f);
            return !found.isEmpty();
        });
        return (home_tab) found.get(0);
    }

    @Test
    public void homeShowsIndustryTabsAndSlidesAndItsTilesOpenTheirScreens() throws Exception {
        // The member is signed in before the screen opens, so MainActivity starts in the signed-in
        // state.
        signIn("1", "Asha Rao", "Film and Television");
        MainActivity main = open(MainActivity.class);
        home_tab tab = homeTab(main);
        // The slider pager gets its adapter only after the slider reply, and pages exist only
        // after layout.
        waitFor(() -> tab.viewPager.getAdapter() != null && tab.viewPager.getChildCount() > 0);
        assertEquals(List.of("Bollywood", "Hollywood", "Tollywood"), tabTitles());
        assertEquals(3, tab.viewPager.getAdapter().getCount());

        // The first page is a slider_fragment view; its click starts ACTION_VIEW with that slide's
        // link.
        tab.viewPager.getChildAt(0).performClick();
        Intent slide = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, slide.getAction());
        assertEquals("https://example.com/slides/1", slide.getDataString());

        // Tab index 2 is the third industry, and the tiles read the current tab's title into the
        // industry extra.
        home.tabHost.setCurrentTab(2);
        main.findViewById(R.id.flim_tv).performClick();
        assertOpens(shadowOf(main).getNextStartedActivity(), Subcategory.class,
                "category", "Films and Television", "industry", "Tollywood");
        main.findViewById(R.id.events_rel).performClick();
        assertOpens(shadowOf(main).getNextStartedActivity(), country.class, "type", "event");
        main.findViewById(R.id.vendors_rel).performClick();
        assertOpens(shadowOf(main).getNextStartedActivity(), country.class, "type", "vendor");
        main.findViewById(R.id.projects_rel).performClick();
        assertOpens(shadowOf(main).getNextStartedActivity(), Project_List.class, "type", "default");
        main.findViewById(R.id.hire_rel).performClick();
        assertOpens(shadowOf(main).getNextStartedActivity(), Hire_List.class, "type", "default");
    }

    @Test
    public void homeFallsBackToBuiltInIndustriesWhenTheListFails() throws Exception {
        int closed;
        // Binding port 0 and closing the socket yields a port with nothing listening, so every
        // request fails fast.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // This overrides the URL AppTest set. data_link is read per request, so the app now sees
        // only failures.
        System.setProperty("data_link", "http://127.0.0.1:" + closed + "/");
        signIn("1", "Asha Rao", "Film and Television");
        MainActivity main = open(MainActivity.class);
        homeTab(main);
        // The six built-in names appear only when the industry list request fails.
        assertEquals(List.of("Bollywood", "Hollywood", "Tollywood", "Pollywood", "Gujrati", "Chinese"), tabTitles());
        // Index 4 is the fifth tab, so the tile should carry that tab's name.
        home.tabHost.setCurrentTab(4);
        main.findViewById(R.id.flim_tv).performClick();
        assertOpens(shadowOf(main).getNextStartedActivity(), Subcategory.class, "industry", "Gujrati");
    }

    @Test
    public void homeRepliesThatComeAfterTheScreenHasGoneAreDropped() throws Exception {
        signIn("1", "Asha Rao", "Film and Television");
        // A second stub lets the slider reply be held back on its own lock, apart from the main
        // stub.
        BackendStub slides = BackendStub.start(0);
        try {
            ActivityController<MainActivity> c;
            synchronized (stub) { // the stub answers no call until the block ends
                c = Robolectric.buildActivity(MainActivity.class).setup();
                c.recreate(); // as on rotation, before the industry list has come
                System.setProperty("data_link", slides.baseUrl()); // the slider is asked for here
            }
            synchronized (slides) { // and the slides only after this block
                homeTab(c.get());
                // The recreated screen asks for the industry list again, so at least two calls are
                // expected before checking the titles.
                waitFor(() -> stub.calls("industry_list.php").size() >= 2);
                settle();
                // After both replies arrive, the tabs hold the stub's three industries once.
                assertEquals(List.of("Bollywood", "Hollywood", "Tollywood"), tabTitles());
                c.pause().stop().destroy(); // the member leaves before the slides have come
            }
            // The held slider reply is now released to a destroyed screen. The test fails if
            // handling it throws.
            waitFor(() -> !slides.calls("slider.php").isEmpty());
            settle();
        } finally {
            // Stopping in finally frees the second stub even when an assertion fails.
            slides.stop();
        }
    }

    @Test
    public void subCategoryThenProfileListsMatchingMembersOrTheIndustrysFilms() throws Exception {
        Activity subs = open(Subcategory.class, intentTo(Subcategory.class,
                "category", "Films and Television", "industry", "Bollywood"));
        // The stub's sub-category list for this category has three entries.
        RecyclerView list = list(subs, 3);
        assertEquals("Films, Television, Ad Films", names(list, R.id.img1_title));
        // Tapping a sub-category carries category and industry forward and adds the tapped name as
        // sub_category.
        tap(list, 0);
        Intent in = waitForNext(subs);
        assertOpens(in, Profile.class, "category", "Films and Television", "sub_category", "Films",
                "industry", "Bollywood");

        Activity profiles = follow(in);
        RecyclerView plist = list(profiles, 4);
        assertEquals("Films, Actors, Directors, Producers", names(plist, R.id.img1_title));
        // Row 1 is a people profile, so it opens the member list with every filter from this
        // chain.
        tap(plist, 1);
        in = waitForNext(profiles);
        assertOpens(in, User_List.class, "profile", "Actors", "industry", "Bollywood",
                "category", "Films and Television", "sub_category", "Films");
        assertEquals("Asha Rao", names(list(follow(in), 1), R.id.name));

        // Row 0 is the "Films" profile, which opens the industry's film list instead of a member
        // list.
        tap(plist, 0);
        in = waitForNext(profiles);
        assertOpens(in, Film_List.class, "profile", "Films", "industry", "Bollywood");
        assertEquals("River Song, Night Shift", names(list(follow(in), 2), R.id.img1_title));
    }

    /** Taps the row as a finger would, if the list still shows it after laying out. */
    private static void tapIfShown(RecyclerView list, int position) {
        rows(list);
        if (list.findViewHolderForAdapterPosition(position) != null) tap(list, position);
    }

    @Test
    public void rowTappedWhileTheListRefreshesOpensNothingAndTheNewRowsOpenTheirScreens() throws Exception {
        Activity profiles = open(Profile.class, intentTo(Profile.class, "category", "Films and Television",
                "sub_category", "Films", "industry", "Bollywood"));
        RecyclerView plist = list(profiles, 4);
        // pull runs the screen's own refresh listener directly, as a finished swipe would.
        pull(profiles);
        tapIfShown(plist, 1);
        // peek leaves the queue untouched, so null means no screen was started by the tap during
        // the refresh.
        assertEquals(null, shadowOf(profiles).peekNextStartedActivity());
        // list waits for four rows again, so this tap lands on a refreshed row.
        tap(list(profiles, 4), 1);
        assertOpens(waitForNext(profiles), User_List.class, "profile", "Actors");

        Activity users = open(User_List.class, intentTo(User_List.class, "profile", "Actors",
                "industry", "Bollywood", "category", "Films and Television", "sub_category", "Films"));
        RecyclerView ulist = list(users, 1);
        pull(users);
        tapIfShown(ulist, 0);
        assertEquals(null, shadowOf(users).peekNextStartedActivity());
        tap(list(users, 1), 0);
        assertOpens(waitForNext(users), User_Single_View.class, "id", "1");
    }

    @Test
    public void profileListWithoutASubCategoryOpensTheTappedProfilesMembers() throws Exception {
        // This reply replaces the stub's profile list for this test with a single profile.
        stub.answer("profile_list.php", "[{\"profile\":\"Actors\",\"image\":\"" + stub.baseUrl() + "images/orange.png\"}]");
        Activity profiles = open(Profile.class, intentTo(Profile.class, "category", "Films and Television",
                "industry", "Bollywood"));
        tap(list(profiles, 1), 0);
        // With no sub_category in the starting intent, the tap still opens User_List with profile
        // and industry.
        assertOpens(waitForNext(profiles), User_List.class, "profile", "Actors", "industry", "Bollywood");
    }

    /**
     * This gives the resource id a drawable was created from, or 0 for no drawable.
     */
    private static int resourceOf(Drawable d) {
        return d == null ? 0 : shadowOf(d).getCreatedFromResId();
    }

    @Test
    public void searchRowInARecycledHolderShowsItsOwnImageAndBadge() throws Exception {
        // The search screen only supplies a real RecyclerView as the parent for building holders.
        Activity search = open(search_main.class, intentTo(search_main.class, "type", "users"));
        String image = stub.baseUrl() + "images/red.png";
        // The rows cover an imageless hire, a project with an image, a member with a badge and a
        // member without one.
        SearchAdapter adapter = new SearchAdapter(search, Arrays.asList(
                new Search_Data("1", "Need a Cinematographer", "Chennai - 10 days", "", "", "hires"),
                new Search_Data("1", "Short film crew", "Film and Television - Short Films", "", image, "projects"),
                new Search_Data("1", "Asha Rao", "Actors", "Master", image, "registers"),
                new Search_Data("5", "Nila Das", "Actors", "", image, "registers")));
        RecyclerView list = (RecyclerView) search.findViewById(R.id.recycleview);
        // Holders built by hand with view type 0 let the test bind several rows into one holder,
        // as recycling does.
        SearchAdapter.ProductViewHolder fresh = (SearchAdapter.ProductViewHolder) adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(fresh, 3);
        // A member with an empty badge value shows default_user.
        assertEquals(R.drawable.default_user, resourceOf(fresh.other1.getDrawable()));

        SearchAdapter.ProductViewHolder row = (SearchAdapter.ProductViewHolder) adapter.createViewHolder(list, 0);
        // The hire row has an empty image, so its image view is hidden.
        adapter.bindViewHolder(row, 0);
        assertEquals(View.GONE, row.imageView.getVisibility());
        adapter.bindViewHolder(row, 1);
        assertEquals(View.VISIBLE, row.imageView.getVisibility());
        adapter.bindViewHolder(row, 0);
        // Binding back from the hidden hire row to a member row must make the image visible again,
        // not keep GONE.
        adapter.bindViewHolder(row, 2);
        assertEquals(View.VISIBLE, row.imageView.getVisibility());

        settle(); // the Master badge loads (or fails to) into this holder
        // Rebinding to the member without a badge must show default_user, even though a badge load
        // for the previous row was started for this holder.
        adapter.bindViewHolder(row, 3);
        settle();
        assertEquals(R.drawable.default_user, resourceOf(row.other1.getDrawable()));
    }

    @Test
    public void memberPageShowsTheirFilmsLinksAndFilmography() throws Exception {
        Activity member = open(User_Single_View.class, intentTo(User_Single_View.class, "id", "2"));
        // Member 2's name appearing marks the reply as applied to the page.
        waitFor(() -> text(member, R.id.name).equals("Vikram Sen"));
        assertEquals("ID : 2", text(member, R.id.barcode));
        assertEquals("Active", text(member, R.id.profile_strength));
        assertEquals("Profile : Directors", text(member, R.id.profile));
        // Member 2 has two films: the second image is visible and the third stays INVISIBLE.
        assertEquals(View.VISIBLE, member.findViewById(R.id.film_image2).getVisibility());
        assertEquals(View.INVISIBLE, member.findViewById(R.id.film_image3).getVisibility());
        assertEquals("Link 2", text(member, R.id.link2));
        // Member 2 has no third link, so that view is GONE.
        assertEquals(View.GONE, member.findViewById(R.id.link3).getVisibility());

        member.findViewById(R.id.film_image2).performClick();
        assertOpens(shadowOf(member).getNextStartedActivity(), Film_Single_View.class, "id", "2");
        // The full filmography opens Flimography_Subcategory keyed by register_id.
        member.findViewById(R.id.all_filmography).performClick();
        Intent in = shadowOf(member).getNextStartedActivity();
        assertOpens(in, Flimography_Subcategory.class, "register_id", "2");
        Activity films = follow(in);
        RecyclerView list = list(films, 2);
        assertEquals("River Song, Night Shift", names(list, R.id.img1_title));
        tap(list, 1);
        assertOpens(waitForNext(films), Film_Single_View.class, "id", "2");
    }

    private Film_Single_View film(String id) throws InterruptedException {
        Film_Single_View film = open(Film_Single_View.class, intentTo(Film_Single_View.class, "id", id));
        // A non-empty name marks the film reply as applied.
        waitFor(() -> !text(film, R.id.name).isEmpty());
        return film;
    }

    @Test
    public void filmPageShowsItsCreditsAndBudgetAndCollectionPopups() throws Exception {
        Film_Single_View film = film("1");
        assertEquals("River Song", text(film, R.id.name));
        assertEquals("Genre : Drama", text(film, R.id.genre));
        assertEquals("Actors : Asha Rao", text(film, R.id.actors));
        assertEquals("Director : Vikram Sen", text(film, R.id.director_top));
        // Film 1 credits no singers or gaffers, so those labels are GONE.
        assertEquals(View.GONE, film.findViewById(R.id.singers).getVisibility());
        assertEquals(View.GONE, film.findViewById(R.id.gaffers).getVisibility());

        // Popup windows attach on the next looper pass, hence the idle before checking
        // isAttachedToWindow.
        film.findViewById(R.id.film_budget).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(film.produtions.isAttachedToWindow());
        assertEquals("Production : 28 Cr", film.produtions.getText().toString());
        // Opening the collection popup closes the budget popup, so its views detach.
        film.findViewById(R.id.collection).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(film.produtions.isAttachedToWindow());
        assertTrue(film.net.isAttachedToWindow());
        assertEquals("Net : 41 Cr", film.net.getText().toString());
        assertEquals("Mysore : 2 Cr", film.mysure.getText().toString());
        // The close button dismisses the collection popup.
        film.btnClosePopup1.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(film.net.isAttachedToWindow());
    }

    @Test
    public void memberRatingIsStoredAndCountsInTheOverallRating() throws Exception {
        // Rating needs a signed-in member, and user_type here becomes the user_table field of the
        // save request.
        signIn("1", "Asha Rao", "Film and Television");
        Film_Single_View film = film("1");
        assertEquals("8/10 \n Overall", text(film, R.id.rating1));
        ((RatingBar) film.findViewById(R.id.rating_icon)).setRating(5);
        // The member's own figure updates at once, before the save reply.
        assertEquals("5/10 \n You", text(film, R.id.rating));
        waitFor(() -> "Thanks for rating".equals(latestAlert()));
        // This is the first save_rating call's form data.
        Map<String, String> call = stub.calls("save_rating.php").get(0);
        assertEquals("1", call.get("film_id"));
        assertEquals("Film and Television", call.get("user_table"));
        // The stub stores the posted rating as a row, so a later page load reads it back.
        assertTrue(stub.rows("rating").stream().anyMatch(r -> r.get("user_id").equals("1")
                && r.get("film_id").equals("1") && r.get("rating").equals("5")));

        Film_Single_View again = film("1");
        assertEquals("5/10 \n You", text(again, R.id.rating));
        // Once the stored 5 is counted, film 1's overall drops from 8 to 7.
        assertEquals("7/10 \n Overall", text(again, R.id.rating1));
    }

    @Test
    public void loggedOutRatingAsksToLogInAndPostsNothing() throws Exception {
        // No member is signed in, so session's gate shows its rate message instead of posting.
        Film_Single_View film = film("1");
        ((RatingBar) film.findViewById(R.id.rating_icon)).setRating(4);
        // settle lets any request that might have been sent complete before checking none was
        // made.
        settle();
        assertEquals("Please login first to rate.", latestAlert());
        assertTrue(stub.calls("save_rating.php").isEmpty());
    }

    @Test
    public void roleLabelListsTheMembersCreditedInThatRole() throws Exception {
        Film_Single_View film = film("1");
        // performClick fires the listener even on a GONE label. The role still reaches
        // User_List_Film in the type extra.
        film.findViewById(R.id.gaffers).performClick();
        assertOpens(shadowOf(film).getNextStartedActivity(), User_List_Film.class, "type", "Gaffers");
        film.findViewById(R.id.producer).performClick();
        Intent in = shadowOf(film).getNextStartedActivity();
        assertOpens(in, User_List_Film.class, "id", "1", "type", "Producers");
        Activity credited = follow(in);
        // The stub credits one producer on film 1.
        RecyclerView list = list(credited, 1);
        assertEquals("Meera Iyer", names(list, R.id.name));
        tap(list, 0);
        // A credited member's row opens that member's page by id.
        assertOpens(waitForNext(credited), User_Single_View.class, "id", "3");
    }

    @Test
    public void memberSearchFindsMembersAndFilmsAndOpensThem() throws Exception {
        Activity users = open(User_List.class, intentTo(User_List.class, "profile", "Actors",
                "industry", "Bollywood", "category", "Films and Television", "sub_category", "Films"));
        // The search button passes the list's profile on as a search filter.
        users.findViewById(R.id.btn_search).performClick();
        Intent in = shadowOf(users).getNextStartedActivity();
        assertOpens(in, search_main.class, "type", "users", "profile", "Actors");
        Activity search = follow(in);
        setText(search, R.id.keyword, "sh");
        search.findViewById(R.id.search).performClick();
        // The results mix row kinds: a member row uses the name id and a film row uses img1_title.
        RecyclerView list = list(search, 2);
        assertEquals("Asha Rao", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals("Night Shift", ((TextView) list.getChildAt(1).findViewById(R.id.img1_title)).getText().toString());
        tap(list, 0);
        assertOpens(waitForNext(search), User_Single_View.class, "id", "1");
        tap(list, 1);
        assertOpens(waitForNext(search), Film_Single_View.class, "id", "2");
    }

    @Test
    public void idCardShowsTheSignedInMemberAndOpensTheirProfile() throws Exception {
        signIn("1", "Asha Rao", "Film and Television");
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.id_card).performClick();
        Intent in = shadowOf(main).getNextStartedActivity();
        assertOpens(in, Idcard.class, "id", "1", "type", "FIL");
        Activity card = follow(in);
        // The card fills from its own reply, so the wait keys on the name label.
        waitFor(() -> text(card, R.id.name).equals("Name : Asha Rao"));
        assertEquals("Membership No : 1", text(card, R.id.membershio_no));
        assertEquals("Since : 2019-03-01", text(card, R.id.since));
        assertEquals("Profile Strength : Master", text(card, R.id.strength));
        // View profile opens the member page for the card's id.
        card.findViewById(R.id.view_profile).performClick();
        assertOpens(shadowOf(card).getNextStartedActivity(), User_Single_View.class, "id", "1");
    }
}
