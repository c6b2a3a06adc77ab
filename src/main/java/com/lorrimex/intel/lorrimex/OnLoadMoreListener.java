/*
 * A single no-argument callback; implementers decide what onLoadMore does.
 */
package com.lorrimex.intel.lorrimex;

public interface OnLoadMoreListener {
    void onLoadMore();
}
