/*
 * Runs under Robolectric with native graphics, so the activity can be drawn to a real bitmap. The
 * back end stub is started on port 0, which lets the system pick a free port, and baseUrl() then
 * reports whichever port was chosen. The stub's address must be in the data_link property before
 * the activity is built. print then walks the view tree depth first and writes one line for each
 * visible text or spinner.
 */
package com.lorrimex.intel.lorrimex;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import backend.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as the README says, playing the Android host's part: starts the back end
 * replacement, launches the launcher activity, writes target/start.png and prints the visible
 * texts. The normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        BackendStub stub = BackendStub.start(0);
        System.setProperty("data_link", stub.baseUrl());
        try {
            LoginArea a = Robolectric.buildActivity(LoginArea.class).setup().get();
            View root = a.getWindow().getDecorView();
            // The @Config qualifiers give a 360x640 dp screen at xhdpi, which has 2 pixels per dp,
            // so the exact sizes are 720x1280 pixels and the view fills the bitmap created below.
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
            Bitmap b = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(b));
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen " + a.getClass().getSimpleName() + " (target/start.png):");
            print(root);
        } finally {
            // The stop runs in finally, so the server and its thread pool end even when setup,
            // drawing or writing the PNG throws.
            stub.stop();
        }
    }

    /**
     * A view that is not VISIBLE returns before the recursion, so none of its children are printed
     * either. A Spinner's children are never visited, so a spinner shows up only as its bracketed
     * selection, and a Spinner with nothing selected prints nothing.
     */
    private static void print(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof Spinner && ((Spinner) v).getSelectedItem() != null) {
            System.out.println("  [" + ((Spinner) v).getSelectedItem() + " v]");
        } else if (v instanceof TextView) {
            TextView t = (TextView) v;
            // If the text is empty, the hint is printed in parentheses, so an empty field with the
            // hint Email prints "(Email)". A field with neither text nor hint prints "(null)".
            String s = t.getText().length() > 0 ? t.getText().toString() : "(" + t.getHint() + ")";
            System.out.println("  " + s);
        }
        if (v instanceof ViewGroup && !(v instanceof Spinner)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
        }
    }
}
