// Stand-in for AdapterDelegates 4 (com.hannesdorfmann:adapterdelegates4), which is not served here:
// AdapterDelegate, one view type of a RecyclerView adapter, same API as the library's.
package com.hannesdorfmann.adapterdelegates4;

import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import java.util.List;

public abstract class AdapterDelegate<T> {

    protected abstract boolean isForViewType(T items, int position);

    protected abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent);

    protected abstract void onBindViewHolder(T items, int position, RecyclerView.ViewHolder holder,
            List<Object> payloads);

    protected void onViewRecycled(RecyclerView.ViewHolder holder) {
    }

    protected boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        return false;
    }

    protected void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
    }

    protected void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
    }
}
