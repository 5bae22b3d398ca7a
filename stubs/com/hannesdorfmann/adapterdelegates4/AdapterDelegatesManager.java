// Stand-in for AdapterDelegates 4 (com.hannesdorfmann:adapterdelegates4), which is not served here:
// AdapterDelegatesManager, which picks the AdapterDelegate of each item (view type = the order in
// which delegates were added) and hands it the adapter's callbacks, as the library's does.
package com.hannesdorfmann.adapterdelegates4;

import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdapterDelegatesManager<T> {

    private static final List<Object> FULLUPDATE_PAYLOADS = Collections.emptyList();

    private final List<AdapterDelegate<T>> delegates = new ArrayList<>();

    public AdapterDelegatesManager<T> addDelegate(AdapterDelegate<T> delegate) {
        if (delegate == null) {
            throw new NullPointerException("AdapterDelegate is null!");
        }
        delegates.add(delegate);
        return this;
    }

    public int getItemViewType(T items, int position) {
        if (items == null) {
            throw new NullPointerException("Items datasource is null!");
        }
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.get(i).isForViewType(items, position)) {
                return i;
            }
        }
        throw new NullPointerException("No AdapterDelegate added that matches item at position="
                + position + " in data source");
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AdapterDelegate<T> delegate = getDelegateForViewTypeOrThrow(viewType);
        RecyclerView.ViewHolder holder = delegate.onCreateViewHolder(parent);
        if (holder == null) {
            throw new NullPointerException("ViewHolder returned from AdapterDelegate " + delegate
                    + " for ViewType =" + viewType + " is null!");
        }
        return holder;
    }

    public void onBindViewHolder(T items, int position, RecyclerView.ViewHolder holder, List payloads) {
        AdapterDelegate<T> delegate = getDelegateForViewTypeOrThrow(holder.getItemViewType());
        delegate.onBindViewHolder(items, position, holder,
                payloads != null ? payloads : FULLUPDATE_PAYLOADS);
    }

    public void onBindViewHolder(T items, int position, RecyclerView.ViewHolder holder) {
        onBindViewHolder(items, position, holder, FULLUPDATE_PAYLOADS);
    }

    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        getDelegateForViewTypeOrThrow(holder.getItemViewType()).onViewRecycled(holder);
    }

    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        return getDelegateForViewTypeOrThrow(holder.getItemViewType()).onFailedToRecycleView(holder);
    }

    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        getDelegateForViewTypeOrThrow(holder.getItemViewType()).onViewAttachedToWindow(holder);
    }

    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        getDelegateForViewTypeOrThrow(holder.getItemViewType()).onViewDetachedFromWindow(holder);
    }

    public AdapterDelegate<T> getDelegateForViewType(int viewType) {
        return viewType >= 0 && viewType < delegates.size() ? delegates.get(viewType) : null;
    }

    private AdapterDelegate<T> getDelegateForViewTypeOrThrow(int viewType) {
        AdapterDelegate<T> delegate = getDelegateForViewType(viewType);
        if (delegate == null) {
            throw new NullPointerException("No AdapterDelegate added for ViewType " + viewType);
        }
        return delegate;
    }
}
