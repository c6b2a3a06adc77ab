/*
 * Supplies the back end's base URL from a system property and reads the signed-in member's values
 * from one private SharedPreferences file. It also shows alerts and decodes picked images at
 * reduced size. Being signed in means a non-empty user_id in that file. login_first builds on
 * isLoggedin: when no member is signed in, it shows a dialog whose Login button starts LoginArea.
 * Both decoders open the image twice, first for its bounds and then for its pixels.
 */
package com.lorrimex.intel.lorrimex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shared helpers: the back end's address, the signed-in member's prefs, alerts and image decoding.
 */
public class session {

    /**
     * The test helper signIn writes to a file of this same name, so the two must change together.
     */
    static final String PREFS = "session_lorrimex_app";

    /** The back end's base URL, ending in '/': the system property data_link, else this machine. */
    public static String data_link() {
        // The property is read on every call, so setting it between requests redirects the next
        // request without a restart.
        return System.getProperty("data_link", "http://127.0.0.1:8080/");
    }

    /** Separator between the JSON documents of one edit_*_data.php reply. */
    public static String breaker() {
        return "<br>";
    }

    public static boolean isLoggedin(Context context) {
        // A missing key and an empty value both read as "", so either one counts as signed out.
        return !session_value("user_id", context).equals("");
    }

    public static String session_value(String key, Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // The "" default means callers never get null and can call equals directly.
        return pref.getString(key, "");
    }

    public static void alert(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    public static boolean Loggedin_Alert(Context context) {
        // Both gates return true when signed in, so callers can go ahead only on true; they differ
        // only in the message.
        return login_first(context, "Please login first to rate.");
    }

    public static boolean Loggedin_Alert_Bid(Context context) {
        return login_first(context, "Please login first to bid.");
    }

    /**
     * The dialog does not block. The method returns false before the user has chosen, so the
     * caller must stop its action on false.
     */
    static boolean login_first(final Context context, String message) {
        if (isLoggedin(context)) {
            return true;
        }
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("Login", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(context, LoginArea.class));
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
        return false;
    }

    /** The picked image, halved while both sides stay at least size after halving. */
    public static Bitmap decodeUri(Context context, Uri uri, int size) throws FileNotFoundException {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // This bounds-only pass fills outWidth and outHeight without allocating pixels.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(context.getContentResolver().openInputStream(uri), null, o);
        int width = o.outWidth, height = o.outHeight, scale = 1;
        // Example: for 1000x600 with size 200, the first halving gives 500x300 and scale 2. The
        // next halving would give 250x150, and 150 < 200, so it stops and the image decodes at
        // about 500x300.
        while (width / 2 >= size && height / 2 >= size) {
            width /= 2;
            height /= 2;
            scale *= 2;
        }
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;
        // A new stream is opened because the bounds pass has already consumed the first one.
        return BitmapFactory.decodeStream(context.getContentResolver().openInputStream(uri), null, o2);
    }

    /** The picked image sampled down for reqWidth x reqHeight; null when it can't be read. */
    public static Bitmap decodeSampledBitmapFromResource(Context context, Uri uri, int reqWidth, int reqHeight) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(context, uri, options);
            int inSampleSize = 1;
            // Example: for 300x400 with a 100x100 request, halving to 150x200 passes, so
            // inSampleSize becomes 2. Quartering to 75x100 fails on width, so the result is 2 and
            // the image is about 150x200.
            while (options.outHeight / (inSampleSize * 2) >= reqHeight
                    && options.outWidth / (inSampleSize * 2) >= reqWidth) {
                inSampleSize *= 2;
            }
            options.inSampleSize = inSampleSize;
            // This must be reset, or the second decode would again return only bounds and no
            // bitmap.
            options.inJustDecodeBounds = false;
            return decode(context, uri, options);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws IOException {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }
}
