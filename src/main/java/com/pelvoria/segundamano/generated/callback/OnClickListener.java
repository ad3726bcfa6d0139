/*
 * Click listener that forwards every click to one shared Listener along with the view id fixed at
 * construction, so a single Listener can tell several views apart.
 */
package com.pelvoria.segundamano.generated.callback;

public final class OnClickListener implements android.view.View.OnClickListener {
    final Listener listener;
    final int viewId;

    public OnClickListener(Listener listener, int viewId) {
        this.listener = listener;
        this.viewId = viewId;
    }

    @Override
    public void onClick(android.view.View view) {
        listener.onViewClicked(viewId, view);
    }

    public static interface Listener {
        void onViewClicked(int viewId, android.view.View view);
    }
}
