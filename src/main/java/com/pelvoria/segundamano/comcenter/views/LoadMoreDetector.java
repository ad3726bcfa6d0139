/*
 * Scroll listener that calls Listener.onLoadMore once the end of the list is visible. It then
 * ignores further scrolls until the adapter reports more items than it had at that call.
 */
package com.pelvoria.segundamano.comcenter.views;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class LoadMoreDetector extends RecyclerView.OnScrollListener {

    public interface Listener {
        void onLoadMore();
    }

    private final LinearLayoutManager layoutManager;

    private Listener listener;
    private boolean enabled;
    private boolean loading;
    /**
     * Item count recorded at the last onLoadMore call; a load that adds no items keeps loading
     * true, so no further call is made.
     */
    private int loadingItemCount;

    public LoadMoreDetector(LinearLayoutManager systemLayoutManager) {
        this.layoutManager = systemLayoutManager;
        enabled = true;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {

        int visibleItemCount = layoutManager.getChildCount();
        int itemCount = layoutManager.getItemCount();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

        if (loading && itemCount > loadingItemCount) {
            loading = false;
        }

        // With 5 rows visible from position 15 out of 20 items, 15 + 5 >= 20, so a load fires;
        // nothing fires while the listener is null.
        if (enabled && !loading && (visibleItemCount + firstVisibleItemPosition) >= itemCount && listener != null) {
            listener.onLoadMore();
            loadingItemCount = itemCount;
            loading = true;
        }
    }
}
