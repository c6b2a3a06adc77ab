/*
 * Binds name-and-image rows from a List_Data list into recycler_blog rows, and defines the
 * ViewHolder that ProjectAdapter also uses. Images load through Picasso with the logo drawable as
 * placeholder, and fit() sizes them to the image view.
 */
package com.lorrimex.intel.lorrimex;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Name and image rows (sub categories, profiles, vendor categories).
 */
class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {
    Context context;
    List<List_Data> data;

    public RecyclerAdapter(Context context, List<List_Data> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.recycler_blog, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.name.setText(data.get(position).name);
        // Blanks the second line, which ProjectAdapter fills with category and bids, so these rows
        // show only the name.
        holder.other.setText("");
        Picasso.with(context).load(data.get(position).image).placeholder(R.drawable.logo).fit().into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return data == null ? 0 : data.size();
    }

    /**
     * Looks up the three row views once per inflated row; name maps to img1_title and the second
     * line, other, maps to img1_name.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, other;
        ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.img1_title);
            imageView = (ImageView) itemView.findViewById(R.id.img1);
            other = (TextView) itemView.findViewById(R.id.img1_name);
        }
    }
}
