package com.lorrimex.intel.lorrimex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import backend.BackendStub;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Test helpers: the back end replacement per test, waiting for replies, session and screens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppTest.RealTabHost.class, AppTest.RealTabSpec.class})
public abstract class AppTest {
    /** Robolectric's own TabHost shadow keeps tab views out of the TabWidget; these let the real code run. */
    @Implements(android.widget.TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    // Pairs with RealTabHost, so TabSpec's own code builds the indicators.
    @Implements(android.widget.TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    protected BackendStub stub;

    @Before
    public void startStub() throws Exception {
        // Port 0 lets the system pick a free port; every test gets a fresh stub and its data.
        stub = BackendStub.start(0);
        // session.data_link reads this property on each call. A test may change it again mid-test
        // to aim later requests elsewhere.
        System.setProperty("data_link", stub.baseUrl());
    }

    @After
    public void stopStub() {
        stub.stop();
    }

    /** Runs the main looper until the condition holds (Volley replies arrive on it); fails after 10 s. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked after idling, so work already queued on the looper can satisfy
        // it on the first pass.
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out waiting");
            // Gives Volley's network threads time to deliver before the next idle.
            Thread.sleep(20);
        }
    }

    /** Lets requests in flight finish, for checks that something did not happen. */
    protected static void settle() throws InterruptedException {
        // About half a second (25 x 20 ms). A reply that takes longer is not waited for.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Selects a spinner entry as a user does: the listener hears of it at the next layout. */
    protected static void choose(Spinner spinner, int position) {
        spinner.setSelection(position);
        // The selection callback is posted, so the looper is advanced to run it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Waits until the spinner offers that entry, then chooses it as a user does. */
    protected static void choose(Activity a, int spinnerId, String entry) throws InterruptedException {
        Spinner spinner = (Spinner) a.findViewById(spinnerId);
        // Spinners fill from a reply, so the entry may not exist yet.
        waitFor(() -> indexOf(spinner, entry) >= 0);
        choose(spinner, indexOf(spinner, entry));
    }

    private static int indexOf(Spinner spinner, String entry) {
        // The adapter is null until the spinner is filled; a missing entry gives -1.
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
            if (entry.equals(spinner.getAdapter().getItem(i))) return i;
        }
        return -1;
    }

    /** Taps a list row as a finger would: DOWN then UP at the row's centre. */
    protected static void tap(RecyclerView list, int position) {
        // Without a layout there is no holder for the position, and the next line would throw.
        rows(list);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // UP comes 50 ms after DOWN, well inside a tap, so the row sees a click and not a long
        // press.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pulls the screen's list down as a finger does: the listener the screen gave its SwipeRefreshLayout runs. */
    protected static void pull(Activity a) {
        SwipeRefreshLayout.OnRefreshListener listener =
                ReflectionHelpers.getField(a.findViewById(R.id.swipe_refresh_layout), "mListener");
        listener.onRefresh();
    }

    /** Answers the screen's image picker with a small real PNG, as the gallery would. */
    protected static void answerPicker(Activity screen, Intent picker) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 40x40 PNG, so BitmapFactory in the screen decodes actual bytes.
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // nanoTime keeps each picked uri distinct, so every answer gets its own registered stream.
        Uri uri = Uri.parse("content://media/picked/" + System.nanoTime());
        shadowOf(screen.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the screen through create, start and resume and makes it visible.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    protected static Intent intentTo(Class<?> screen, String... extras) {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), screen);
        // Extras go as key, value pairs. An odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < extras.length; i += 2) in.putExtra(extras[i], extras[i + 1]);
        return in;
    }

    /** Waits for the activity to start another screen and returns that intent. */
    protected static Intent waitForNext(Activity from) throws InterruptedException {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        // getNext removes the intent, so the next call waits for a newer start.
        return shadowOf(from).getNextStartedActivity();
    }

    /** Opens the screen that intent names, as the host would. */
    @SuppressWarnings("unchecked")
    protected static Activity follow(Intent intent) throws ClassNotFoundException {
        return open((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** Signs a member in as LoginArea does after a successful login. */
    protected static void signIn(String id, String name, String userType) {
        // Same prefs name as session.PREFS. commit() writes synchronously, so a screen opened next
        // sees the member.
        RuntimeEnvironment.getApplication().getSharedPreferences("session_lorrimex_app", Context.MODE_PRIVATE)
                .edit().putString("user_id", id).putString("name", name)
                .putString("user_type", userType).putString("image", "").commit();
    }

    protected static String latestAlert() {
        // Null until any dialog has been shown.
        ShadowAlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog() == null ? null
                : shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        return dialog == null ? null : String.valueOf(dialog.getMessage());
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static void setText(Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }

    /** Lays the list out so its rows exist, then returns how many there are. */
    protected static int rows(RecyclerView list) {
        // A fixed 480x4000 box, so every row a test uses gets a holder; rows past 4000 px would
        // have none.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        // Counts adapter items, not laid-out children.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }
}
