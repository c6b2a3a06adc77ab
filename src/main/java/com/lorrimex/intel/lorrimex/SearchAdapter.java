/*
 * Adapts a list of mixed search results to a RecyclerView with three row kinds. A null entry
 * becomes a loading spinner, an entry whose table is "films" uses the blog layout, and every other
 * entry uses the user layout. getItemViewType picks the kind, onCreateViewHolder inflates the
 * matching holder, and onBindViewHolder fills it by holder class, styling user rows by table and
 * by the value in other1. The list belongs to the caller and is read on every call; isLoading, the
 * load-more listener and setLoaded are left for the caller's paging.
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.squareup.picasso.Picasso;

import java.util.List;

class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<Search_Data> data;
    /**
     * setLoaded clears this flag. Nothing in this class sets it or calls mOnLoadMoreListener, so
     * both are driven from outside.
     */
    public boolean isLoading;
    public OnLoadMoreListener mOnLoadMoreListener;
    Context context;

    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private final int VIEW_TYPE_FILM = 2;
    private Request request;
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;


    public SearchAdapter(Context context1, List<Search_Data> data1) {
        context = context1;
        data = data1;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.mOnLoadMoreListener = mOnLoadMoreListener;
    }

    @Override
    public int getItemViewType(int position) {
        int viewtype = VIEW_TYPE_ITEM;
        // Null is checked first because it marks a loading row; for a non-null entry, a null table
        // would throw on equals. Example: entries [row with table "films", null, row with table
        // "projects"] give types 2, 1, 0.
        if (data.get(position) == null) {
            viewtype = VIEW_TYPE_LOADING;
        } else if (data.get(position).table.equals("films")) {
            viewtype = VIEW_TYPE_FILM;
        } else {
            viewtype = VIEW_TYPE_ITEM;
        }
        return viewtype;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only returns the three constants, so one of the branches below always
        // sets holder.
        RecyclerView.ViewHolder holder = null;

        if (viewType == VIEW_TYPE_ITEM) {
            View layoutView = LayoutInflater.from(context).inflate(R.layout.recycler_user, parent, false);
            holder = new ProductViewHolder(layoutView);
        } else if (viewType == VIEW_TYPE_FILM) {
            View layoutView = LayoutInflater.from(context).inflate(R.layout.recycler_blog, parent, false);
            holder = new FilmViewHolder(layoutView);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View layoutView = LayoutInflater.from(context).inflate(R.layout.loading_item, parent, false);
            holder = new LoadingViewHolder(layoutView);
        }

        return holder;
    }


    public Request getRequest() {
        return request;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder class follows the view type chosen in getItemViewType, so these instanceof
        // checks take the same branch it did.
        if (holder instanceof ProductViewHolder) {
            ((ProductViewHolder) holder).name.setText(data.get(position).name);
            ((ProductViewHolder) holder).no_of_movies.setText(data.get(position).other);

            // Only "registers" rows get the bordered text background; other tables have none, also
            // in a holder recycled from a registers row.
            if (data.get(position).table.equals("registers")) {
                ((ProductViewHolder) holder).no_of_movies.setBackgroundResource(R.drawable.black_boder_transparent);
            } else {
                ((ProductViewHolder) holder).no_of_movies.setBackgroundResource(0);
            }

            // "projects" images load square with Picasso, and "hires" hides the image. Every other
            // table loads a circular avatar with a default placeholder; both show the image view
            // again in a holder recycled from a "hires" row.
            if (data.get(position).table.equals("projects")) {
                ((ProductViewHolder) holder).imageView.setVisibility(View.VISIBLE);
                // fit() scales the image to the view's measured size, so this load waits until the
                // row has been laid out.
                Picasso.with(context).load(data.get(position).image)
                        .fit()
                        .into(((ProductViewHolder) holder).imageView);
            } else if (data.get(position).table.equals("hires")) {
                ((ProductViewHolder) holder).imageView.setVisibility(View.GONE);
            } else {
                ((ProductViewHolder) holder).imageView.setVisibility(View.VISIBLE);

                // thumbnail(0.5f) first shows a half-size decode of the same image.
                // DiskCacheStrategy.ALL caches both the source and the transformed result, so
                // scrolling back does not download again.
                Glide.with(context)
                        .load(data.get(position).image)
                        .crossFade()
                        .thumbnail(0.5f)
                        .bitmapTransform(new CircleTransform(context))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.default_user)
                        .into(((ProductViewHolder) holder).imageView);
            }
            // The badge is set only for "Active", "Master" or "Learner". Any other value shows the
            // layout's default image, also in a recycled holder, and a null other1 throws.
            if (data.get(position).other1.equals("Active")) {
                Glide.with(context)
                        .load(R.drawable.orange_image)
                        .crossFade()
                        .thumbnail(0.5f)
                        .bitmapTransform(new CircleTransform(context))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(((ProductViewHolder) holder).other1);
            } else if (data.get(position).other1.equals("Master")) {
                Glide.with(context)
                        .load(R.drawable.green_image)
                        .crossFade()
                        .thumbnail(0.5f)
                        .bitmapTransform(new CircleTransform(context))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(((ProductViewHolder) holder).other1);
            } else if (data.get(position).other1.equals("Learner")) {
                Glide.with(context)
                        .load(R.drawable.yellow_image)
                        .crossFade()
                        .thumbnail(0.5f)
                        .bitmapTransform(new CircleTransform(context))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(((ProductViewHolder) holder).other1);
            } else {
                // Clearing cancels any badge load still pending for this recycled view, so that
                // load cannot land on top of the default image set next.
                Glide.clear(((ProductViewHolder) holder).other1);
                ((ProductViewHolder) holder).other1.setImageResource(R.drawable.default_user);
            }
        } else if (holder instanceof FilmViewHolder) {
            ((FilmViewHolder) holder).name.setText(data.get(position).name);
            ((FilmViewHolder) holder).no_of_movies.setText(data.get(position).other);
            // Film rows show the logo as a placeholder while Picasso loads their picture.
            Picasso.with(context).load(data.get(position).image)
                    .placeholder(R.drawable.logo)
                    .fit()
                    .into(((FilmViewHolder) holder).imageView);
        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return data == null ? 0 : data.size();
    }

    /**
     * Only resets isLoading; the caller decides when to set it again.
     */
    public void setLoaded() {
        isLoading = false;
    }


    /**
     * Each holder finds its views once when it is created, so binding only sets their content.
     */
    static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar1);
        }
    }

    static class FilmViewHolder extends RecyclerView.ViewHolder {
        TextView name, no_of_movies;
        ImageView imageView;

        public FilmViewHolder(View itemView) {
            super(itemView);
            // Film rows use the blog layout's ids: img1_title for the name and img1_name for the
            // other text.
            name = (TextView) itemView.findViewById(R.id.img1_title);
            imageView = (ImageView) itemView.findViewById(R.id.img1);
            no_of_movies = (TextView) itemView.findViewById(R.id.img1_name);
        }
    }

    static class ProductViewHolder extends RecyclerView.ViewHolder {
        TextView name, no_of_movies;
        ImageView imageView, other1;

        public ProductViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            imageView = (ImageView) itemView.findViewById(R.id.image);
            no_of_movies = (TextView) itemView.findViewById(R.id.no_of_movies);
            other1 = (ImageView) itemView.findViewById(R.id.other);
        }
    }
}
