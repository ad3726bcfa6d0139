/*
 * A RecyclerView adapter backed by one ArrayList: subclasses create and bind view holders and may
 * supply view types and stable ids, while addItem, addAll and clear change the list and refresh
 * the whole view. Binding a row near the end of the list calls an optional load-more listener.
 */
package com.pelvoria.segundamano.widget;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class RecyclerArrayAdapter<ItemType, ViewHolder extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<ViewHolder> {

    public interface RecyclerAdapterContentListener {
        void onLoadMore();
    }

    private LayoutInflater inflater;

    /**
     * This list is public and is also returned by getItems, so changes made directly on it skip
     * notifyDataSetChanged and the caller must notify the adapter.
     */
    public List<ItemType> items;
    private RecyclerAdapterContentListener loadMoreListener;
    private ItemCallback<ItemType> itemCallback;

    /**
     * Bind the given {@code item} into the viewHolder
     */
    protected abstract void bindItem(ViewHolder viewHolder, ItemType item);

    /**
     * Defaults to NO_ID; an override takes effect only if the adapter is set to use stable ids.
     */
    protected long getStableId(ItemType item) {
        return RecyclerView.NO_ID;
    }

    /**
     * Return the threshold of status of the {@link RecyclerView.Adapter}
     * when should call {@link com.pelvoria.segundamano.widget.RecyclerArrayAdapter.RecyclerAdapterContentListener#onLoadMore()}.
     * By default, this value will return 1.
     *
     * @return threshold of status of adapter
     * @see com.pelvoria.segundamano.widget.RecyclerArrayAdapter.RecyclerAdapterContentListener
     */
    protected int getThreshold() {
        return 1;
    }

    /**
     * @return the item type for RecyclerView.Adapter based on the given {@code item}
     */
    protected int getItemType(ItemType item) {
        return 0;
    }

    /**
     * @return the item view holder for a given view type
     */
    protected abstract ViewHolder createItemViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup, int viewType);

    public RecyclerArrayAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
        items = new ArrayList<>();
    }

    public void addItem(ItemType item) {
        items.add(item);
        // Each mutation refreshes every row with notifyDataSetChanged rather than a ranged notify.
        notifyDataSetChanged();
    }

    public ItemType getItem(int i) {
        return items.get(i);
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // A position outside the list falls back to RecyclerView's default id instead of throwing.
        if (position >= 0 && position < getItemCount()) {
            return getStableId(items.get(position));
        }
        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        // There is no range check here; position comes from RecyclerView and must index into
        // items.
        return getItemType(items.get(position));
    }

    public List<ItemType> getItems() {
        return items;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // Bind the data into the viewHolder
        bindItem(viewHolder, getItem(position));

        if (loadMoreListener != null) {
            // With 20 items and a threshold of 1, binding position 19 triggers (19 + 1 >= 20) but
            // position 18 does not. The listener fires on every bind inside that window, including
            // rebinds of the same rows, so it must ignore repeated calls while a load is in
            // progress.
            if (position + getThreshold() >= getItemCount()) {
                loadMoreListener.onLoadMore();
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createItemViewHolder(getInflater(), viewGroup, viewType);
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    public void addAll(Collection<? extends ItemType> itemTypeCollection) {
        items.addAll(itemTypeCollection);
        notifyDataSetChanged();
    }

    public void setLoadMoreListener(RecyclerAdapterContentListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public ItemCallback<ItemType> getItemCallback() {
        // Lazily installs a no-op so callers never receive null; after setItemCallback(null), the
        // next call installs the no-op again.
        if (itemCallback == null) {
            itemCallback = item -> {
            };
        }
        return itemCallback;
    }

    public void setItemCallback(ItemCallback<ItemType> itemCallback) {
        this.itemCallback = itemCallback;
    }

    public interface ItemCallback<ItemType> {
        void onItemSelected(ItemType item);
    }
}
