/*
 * Callback a list adapter invokes to ask its owner for the next batch of rows.
 */
package com.zennerio.prepost.utils;

public interface OnLoadMoreListener {
    void onLoadMore();
}
