/*
 * Binds User_Data rows into recycler_user rows with Glide. Each row gets the member image and, for
 * the three known strength values, a badge image; both are passed through CircleTransform and
 * cached on disk. onBindViewHolder chooses the badge drawable from profile_strength and hides the
 * badge view when no value matches.
 */
package com.lorrimex.intel.lorrimex;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

/**
 * Member rows: round image, name, number of films and the profile strength badge.
 */
class UserAdapter extends RecyclerView.Adapter<UserAdapter.ViewHolder> {
    Context context;
    List<User_Data> data;

    public UserAdapter(Context context, List<User_Data> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.recycler_user, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        User_Data row = data.get(position);
        holder.name.setText(row.name);
        // no_of_movie is a String, so this uses the text overload of setText, not a resource
        // lookup.
        holder.no_of_movies.setText(row.no_of_movie);
        // thumbnail(0.5f) shows a half-size copy while the full image loads, and default_user
        // fills the view before either arrives.
        Glide.with(context).load(row.image).crossFade().thumbnail(0.5f)
                .bitmapTransform(new CircleTransform(context))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.default_user)
                .into(holder.imageView);
        // Zero means no badge. The three equals tests are exclusive, so at most one sets it. A
        // null profile_strength would throw here, so every row must carry a value.
        int badge = 0;
        if (row.profile_strength.equals("Active")) badge = R.drawable.orange_image;
        if (row.profile_strength.equals("Master")) badge = R.drawable.green_image;
        if (row.profile_strength.equals("Learner")) badge = R.drawable.yellow_image;
        // For an unmatched value such as "New", the badge view is hidden but not reloaded, so a
        // recycled row keeps its old badge out of sight.
        holder.other.setVisibility(badge == 0 ? View.INVISIBLE : View.VISIBLE);
        if (badge != 0) {
            Glide.with(context).load(badge).crossFade().thumbnail(0.5f)
                    .bitmapTransform(new CircleTransform(context))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.other);
        }
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, no_of_movies;
        ImageView imageView, other;

        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            imageView = (ImageView) itemView.findViewById(R.id.image);
            no_of_movies = (TextView) itemView.findViewById(R.id.no_of_movies);
            other = (ImageView) itemView.findViewById(R.id.other);
        }
    }
}
