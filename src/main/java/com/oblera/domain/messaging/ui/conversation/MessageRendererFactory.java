/*
 * Picks the renderer factory for a message or a view type, and passes host lifecycle events on to
 * bound location renderers. Lookups scan the renderer set and fall back to the default renderer
 * when no factory matches. Location renderers register through bindToLifeCycle, then receive
 * onResume, onPause, onSaveInstanceState, onStop, onLowMemory and onDestroy in binding order.
 */
package com.oblera.domain.messaging.ui.conversation;

import android.os.Bundle;

import com.oblera.domain.messaging.database.model.MessageModel;
import com.oblera.domain.messaging.ui.base.renderers.RendererFactory;
import com.oblera.domain.messaging.ui.conversation.renderers.LocationMessageRenderer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class MessageRendererFactory implements RendererFactory.RendererLifeCycleBinder {

    public abstract Set<RendererFactory> getRenderers();

    abstract RendererFactory getDefaultRenderer();

    abstract List<LocationMessageRenderer> getLocationMessageRenderers();

    /**
     * A null set becomes an empty HashSet, so every lookup then uses the default renderer. A null
     * default renderer throws from the constructor.
     */
    public static MessageRendererFactory create(Set<RendererFactory> renderers, RendererFactory defaultRenderer) {
        if (renderers == null) {
            renderers = new HashSet<>();
        }
        return new AutoValue_MessageRendererFactory(renderers, defaultRenderer, new ArrayList<>());
    }

    public RendererFactory getRenderer(int viewType) {
        // Returns the first factory, in the set's iteration order, that claims the view type. When
        // claims overlap, that order decides which factory wins.
        for (RendererFactory rendererFactory : getRenderers()) {
            if (rendererFactory.isFactoryType(viewType)) {
                return rendererFactory;
            }
        }
        return getDefaultRenderer();
    }

    public int getRendererType(MessageModel message) {
        // The type comes from the first factory whose isValid accepts the message, and the default
        // renderer supplies it when none does.
        for (RendererFactory rendererFactory : getRenderers()) {
            if (rendererFactory.isValid(message)) {
                return rendererFactory.getRenderType(message);
            }
        }
        return getDefaultRenderer().getRenderType(message);
    }

    @Override public void bindToLifeCycle(LocationMessageRenderer locationMessageRenderer) {
        // There is no duplicate check, so a renderer bound twice gets each callback twice. Adding
        // to the list also changes equals and hashCode.
        getLocationMessageRenderers().add(locationMessageRenderer);
    }

    public void onResume() {
        for (LocationMessageRenderer locationMessageRenderer : getLocationMessageRenderers()) {
            locationMessageRenderer.onResume();
        }
    }

    public void onPause() {
        for (LocationMessageRenderer locationMessageRenderer : getLocationMessageRenderers()) {
            locationMessageRenderer.onPause();
        }
    }

    public void onSaveInstanceState(Bundle bundle) {
        for (LocationMessageRenderer locationMessageRenderer : getLocationMessageRenderers()) {
            locationMessageRenderer.onSaveInstanceState(bundle);
        }
    }

    public void onDestroy() {
        for (LocationMessageRenderer locationMessageRenderer : getLocationMessageRenderers()) {
            locationMessageRenderer.onDestroy();
        }
    }

    public void onLowMemory() {
        for (LocationMessageRenderer locationMessageRenderer : getLocationMessageRenderers()) {
            locationMessageRenderer.onLowMemory();
        }
    }

    public void onStop() {
        for (LocationMessageRenderer locationMessageRenderer : getLocationMessageRenderers()) {
            locationMessageRenderer.onStop();
        }
    }
}
