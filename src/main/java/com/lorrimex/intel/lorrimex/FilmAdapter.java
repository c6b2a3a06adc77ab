/*
 * Adapts a caller-owned list of Film_Data to a RecyclerView with two kinds of row. A null entry
 * draws a spinning loading row, and any other entry draws a name, a rating and a Picasso image.
 * The list is held by reference, so the caller changes it and notifies the adapter. isLoading,
 * setLoaded and the load-more listener only store paging state for the caller; nothing in this
 * class sets isLoading to true or calls the listener.
 */
package com.lorrimex.intel.lorrimex;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.squareup.picasso.Picasso;

import java.util.List;

class FilmAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    List<Film_Data> data;
    private Request request;

    //by default they are not loading any data
    public boolean isLoading;
    public OnLoadMoreListener mOnLoadMoreListener;

    //view type to check loading
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;

    public FilmAdapter(Context context, List<Film_Data> data) {
        this.context = context;
        this.data = data;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.mOnLoadMoreListener = mOnLoadMoreListener;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is the loading marker, so a list such as [film, film, null] shows two items
        // followed by a spinner.
        return data.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // holder stays null only for a view type other than 0 or 1, and getItemViewType returns
        // neither.
        RecyclerView.ViewHolder holder = null;
        if (viewType == VIEW_TYPE_ITEM) {
            View v = LayoutInflater.from(context).inflate(R.layout.recycler_blog, parent, false);
            holder = new ProductViewHolder(v);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View v = LayoutInflater.from(context).inflate(R.layout.loading_item, parent, false);
            holder = new LoadingViewHolder(v);
        }
        return holder;
    }

    public Request getRequest() {
        return request;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ProductViewHolder) {
            ProductViewHolder productViewHolder = (ProductViewHolder) holder;
            // name fills the view with id img1_title, and rating the one with id img1_name, as
            // bound in ProductViewHolder.
            productViewHolder.name.setText(this.data.get(position).name);
            productViewHolder.rating.setText(this.data.get(position).rating);
            Picasso.with(context).load(this.data.get(position).image).fit().into(productViewHolder.imageView);
        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            // A loading row has no data, so binding only puts its bar into indeterminate mode.
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the methods above, which index data directly, are
        // never called on it.
        return data == null ? 0 : data.size();
    }

    /**
     * This only clears the flag. The caller sets isLoading to true before fetching a page and
     * calls this once the page has been added.
     */
    public void setLoaded() {
        isLoading = false;
    }


    static class ProductViewHolder extends RecyclerView.ViewHolder {
        TextView name, rating;
        ImageView imageView;

        public ProductViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.img1_title);
            imageView = (ImageView) itemView.findViewById(R.id.img1);
            rating = (TextView) itemView.findViewById(R.id.img1_name);
        }
    }

    static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar1);
        }
    }
}
