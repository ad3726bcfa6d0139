/*
 * RecyclerView adapter over a private list of items. Callers change the list item by item, with
 * items matched by equals, and each change is reported through a notify call. syncList instead
 * replays a precomputed diff and then swaps in the new list. prependOrUpdate moves or inserts
 * items at the top, while appendOrUpdate adds at the end.
 */
package com.oblera.domain.messaging.ui.base.adapters;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.AdapterListUpdateCallback;
import androidx.recyclerview.widget.BatchingListUpdateCallback;
import androidx.recyclerview.widget.ListUpdateCallback;
import androidx.recyclerview.widget.RecyclerView;

import com.oblera.domain.messaging.ui.utils.Diff;
import com.oblera.domain.messaging.utils.MessagingExtensionsKt;
import com.oblera.domain.messaging.utils.ObjectsUtilsKt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

public abstract class UpdatableAdapter<HOLDER extends RecyclerView.ViewHolder, ITEM_TYPE extends Diff<ITEM_TYPE>> extends RecyclerView.Adapter<HOLDER> {
    private final List<ITEM_TYPE> items;
    private final BatchingListUpdateCallback defaultCallback;

    /**
     * Copies the given list, so later changes to it do not affect the adapter; getItems likewise
     * hands out a copy.
     */
    protected UpdatableAdapter(List<ITEM_TYPE> items) {
        this.items = new ArrayList<>();
        defaultCallback = new BatchingListUpdateCallback(new AdapterListUpdateCallback(this));
        this.items.addAll(items);
    }

    public UpdatableAdapter() {
        this(Collections.<ITEM_TYPE>emptyList());
    }

    @Nullable
    protected ITEM_TYPE get(int position) {
        // A position past the end returns null instead of throwing; a negative position still
        // throws.
        if (position < items.size()) return items.get(position);
        else return null;
    }

    public List<ITEM_TYPE> getItems() {
        return new ArrayList<>(items);
    }

    public void update(@NonNull final ITEM_TYPE item) {
        final int pos = items.indexOf(item);
        if (pos >= 0) {
            items.set(pos, item);
            if (hasObservers()) notifyItemChanged(pos);
        }
    }

    public void appendOrUpdate(@NonNull final List<ITEM_TYPE> items) {
        for (int i = 0; i < items.size(); i++) {
            appendOrUpdate(items.get(i));
        }
    }

    public void appendOrUpdate(@NonNull final ITEM_TYPE item) {
        // For [A, B], a new C is added at index 2 and reported as inserted at 2. An item equal to
        // A replaces it and reports a change at 0.
        final int pos = items.indexOf(item);
        if (pos >= 0) {
            items.set(pos, item);
            if (hasObservers()) notifyItemChanged(pos);
        } else {
            items.add(item);
            if (hasObservers()) {
                notifyItemInserted(items.size() - 1);
            } else {
                Timber.d("Not has observers");
            }
        }
    }

    public void delete(@NonNull final ITEM_TYPE item) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).equals(item)) {
                items.remove(i);
                if (hasObservers()) notifyItemRemoved(i);
            }
        }
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void syncList(@Nullable UpdatedValues<ITEM_TYPE> newValues) {
        syncList(newValues, defaultCallback);
    }

    public void syncList(@Nullable UpdatedValues<ITEM_TYPE> newValues, @NonNull ListUpdateCallback listUpdateCallback) {
        // With null values or no diff result nothing happens. Otherwise the diff is dispatched to
        // the callback before the stored items are replaced by the new list.
        if (MessagingExtensionsKt.isNotNull(newValues) && newValues.getHasDiffResult()) {
            ObjectsUtilsKt.requireNonNull(newValues.getDiffResult()).dispatchUpdatesTo(listUpdateCallback);
            items.clear();
            items.addAll(newValues.getItems());
        }
    }

    /**
     * Item i targets position i, so the batch keeps its order at the top: [X, Y] onto [A, B] gives
     * [X, Y, A, B].
     */
    public void prependOrUpdate(@NonNull List<ITEM_TYPE> items){
        for (int i = 0; i < items.size(); i++) {
            prependOrUpdate(items.get(i), i);
        }
    }

    public void prependOrUpdate(@NonNull ITEM_TYPE item){
        prependOrUpdate(item, 0);
    }

    /**
     * An item already at the target is replaced in place. An item found elsewhere is removed and
     * reinserted at the target, or appended if the list is too short; a new item is placed the
     * same way. For example, with [A, B, C] and C targeted at 0, C leaves index 2, the list
     * becomes [C, A, B], and the change is reported as a move from 2 to 0 plus a change at 0.
     */
    private void prependOrUpdate(@NonNull final ITEM_TYPE item, final int position){
        final int posInTheList = items.indexOf(item);

        if (posInTheList == position) {
            items.set(posInTheList, item);
            notifyItemChanged(position);
        } else if (posInTheList >= 0) {
            items.remove(posInTheList);
            if (items.size() > position) {
                items.add(position, item);
            } else {
                items.add(item);
            }
            final int newPosition = items.indexOf(item);
            notifyItemMoved(posInTheList, newPosition);
            notifyItemChanged(newPosition);
        } else {
            if (items.size() > position) {
                items.add(position, item);
            } else {
                items.add(item);
            }

            if (hasObservers()) {
                notifyItemInserted(position);
                notifyItemChanged(position);
            }
        }
    }
}
