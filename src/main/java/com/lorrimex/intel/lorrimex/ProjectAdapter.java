/*
 * Binds Project_Data rows into recycler_blog rows, reusing RecyclerAdapter.ViewHolder so both
 * adapters share one set of view lookups; the image loads through Picasso with the logo as
 * placeholder, and the second text line carries the category and the bid count.
 */
package com.lorrimex.intel.lorrimex;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Project rows: name, image, category and the number of bids.
 */
class ProjectAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {
    Context context;
    List<Project_Data> data;

    public ProjectAdapter(Context context, List<Project_Data> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public RecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.recycler_blog, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerAdapter.ViewHolder holder, int position) {
        Project_Data row = data.get(position);
        holder.name.setText(row.name);
        // Category and bid count share one view, split by a newline; for category "Drama" and
        // no_of_bid "3" it reads "Drama" and then "Bids : 3" on the next line.
        holder.other.setText(row.category + "\nBids : " + row.no_of_bid);
        Picasso.with(context).load(row.image).placeholder(R.drawable.logo).fit().into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }
}
