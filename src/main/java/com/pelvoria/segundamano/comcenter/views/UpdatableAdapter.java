/*
 * Base RecyclerView adapter that keeps its own copy of the items and matches them by equals. It
 * updates existing entries in place and adds new ones with per-item change notifications. Those
 * notifications are sent only while the adapter has observers, whereas setItems and insertAtFront
 * always end with notifyDataSetChanged. Subclasses read items through getItem.
 */
package com.pelvoria.segundamano.comcenter.views;

import android.support.v7.widget.RecyclerView;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public abstract class UpdatableAdapter<HOLDER extends RecyclerView.ViewHolder, ITEM_TYPE> extends RecyclerView.Adapter<HOLDER> {
    /**
     * The only storage; every lookup goes through equals, so two equal items count as the same
     * entry.
     */
    private final List<ITEM_TYPE> items = new ArrayList<>();

    protected UpdatableAdapter(List<ITEM_TYPE> initialCollection) {
        items.addAll(initialCollection);
    }

    public void upsertAll(List<ITEM_TYPE> more) {
        for (int index = 0, length = more.size(); index < length; index++) {
            upsert(more.get(index));
        }
    }

    protected void upsert(ITEM_TYPE item) {
        // An item equal to a stored one replaces it at the same position; otherwise it is appended
        // at the end.
        int indexOf = items.indexOf(item);

        if (indexOf >= 0) {
            items.set(indexOf, item);
            if (hasObservers()) {
                notifyItemChanged(indexOf);
            }

        } else {
            items.add(item);

            if (hasObservers()) {
                notifyItemInserted(items.size() - 1);
            } else {
                Log.d("UpdatableAdapter", "Not has observers");
            }
        }
    }

    /**
     * Does not clear old items: starting from [A,B,C], setItems([C,D]) gives [C,A,B] and then
     * [C,D,A,B].
     */
    public void setItems(List<ITEM_TYPE> items) {
        for (int index = 0, length = items.size(); index < length; index++) {
            insertAt(items.get(index), index);
        }
        notifyDataSetChanged();
    }

    public void insertAtFront(ITEM_TYPE item) {
        insertAt(item, 0);
        notifyDataSetChanged();
    }

    public void update(ITEM_TYPE item) {
        int indexOf = items.indexOf(item);
        if (indexOf >= 0) {
            items.set(indexOf, item);
            if (hasObservers()) {
                notifyItemChanged(indexOf);
            }
        }
    }

    private void insertAt(ITEM_TYPE item, int index) {
        int indexOf = items.indexOf(item);
        if (indexOf == index) {
            items.set(indexOf, item);
        } else if (indexOf >= 0) {
            items.remove(indexOf);

            // Past the end, the item is appended, because List.add with an index beyond size
            // throws.
            if (items.size() > index) {
                items.add(index, item);
            } else {
                items.add(item);
            }

        } else {
            if (items.size() > index) {
                items.add(index, item);
            } else {
                items.add(item);
            }
            if (hasObservers()) notifyItemInserted(index);
        }


    }

    public void remove(ITEM_TYPE item) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).equals(item)) {
                items.remove(i);
                // The removal shifts later items left, and the notification reports the position
                // the removed item had held.
                if (hasObservers()) notifyItemRemoved(i);
            }
        }
    }

    /**
     * Looks up the second argument and puts the first in its place; nothing changes when the
     * second is absent.
     */
    public void replace(ITEM_TYPE item, ITEM_TYPE replace) {
        int indexOf = items.indexOf(replace);
        if (indexOf >= 0) {
            items.set(indexOf, item);
            if (hasObservers())
                notifyItemChanged(indexOf);
        }
    }

    protected ITEM_TYPE getItem(int pos) {
        // Positions at or beyond the size return null instead of throwing; a negative position
        // still throws from List.get.
        return pos < items.size() ? items.get(pos) : null;
    }

    @Override public int getItemCount() {
        return items.size();
    }

}
