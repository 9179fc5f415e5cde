// Stand-in for daimajia AndroidSwipeLayout's com.daimajia.swipe.adapters.RecyclerSwipeAdapter, on the androidx
// RecyclerView.Adapter: subclasses name each row's SwipeLayout and bind rows through mItemManger.
package com.daimajia.swipe.adapters;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl;

public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public SwipeItemRecyclerMangerImpl mItemManger = new SwipeItemRecyclerMangerImpl(this);

    /** The id of the SwipeLayout inside the row at this position. */
    public abstract int getSwipeLayoutResourceId(int position);
}
