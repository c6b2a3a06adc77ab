/*
 * Builds one slider page as a bare ImageView from the fragment's arguments. Picasso loads the
 * img_slide URL, with the logo as placeholder, and a tap sends ACTION_VIEW for the link argument.
 * The arguments must carry both keys.
 */
package com.lorrimex.intel.lorrimex;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * One slide of the home slider: the img_slide image; a tap opens link in the browser.
 */
public class slider_fragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Bundle args = getArguments();
        ImageView image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The logo shows at once, before Picasso starts its request.
        image.setImageResource(R.drawable.logo);
        Picasso.with(getContext()).load(args.getString("img_slide")).placeholder(R.drawable.logo).into(image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link is read from the arguments at tap time, not when the view is built.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(args.getString("link"))));
            }
        });
        return image;
    }
}
