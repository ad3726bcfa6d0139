/*
 * Immutable value holder behind MessageRendererFactory.create, carrying the renderer set, the
 * default renderer and the list of lifecycle-bound location renderers. The constructor rejects
 * each null argument with a NullPointerException naming the field. The getters hand back the
 * stored references, so the list stays open to additions from bindToLifeCycle. equals and hashCode
 * cover all three fields.
 */
package com.oblera.domain.messaging.ui.conversation;

import com.oblera.domain.messaging.ui.base.renderers.RendererFactory;
import com.oblera.domain.messaging.ui.conversation.renderers.LocationMessageRenderer;

import java.util.List;
import java.util.Set;

final class AutoValue_MessageRendererFactory extends MessageRendererFactory {

  private final Set<RendererFactory> renderers;
  private final RendererFactory defaultRenderer;
  private final List<LocationMessageRenderer> locationMessageRenderers;

  AutoValue_MessageRendererFactory(
      Set<RendererFactory> renderers,
      RendererFactory defaultRenderer,
      List<LocationMessageRenderer> locationMessageRenderers) {
    if (renderers == null) {
      throw new NullPointerException("Null renderers");
    }
    this.renderers = renderers;
    if (defaultRenderer == null) {
      throw new NullPointerException("Null defaultRenderer");
    }
    this.defaultRenderer = defaultRenderer;
    if (locationMessageRenderers == null) {
      throw new NullPointerException("Null locationMessageRenderers");
    }
    this.locationMessageRenderers = locationMessageRenderers;
  }

  @Override
  public Set<RendererFactory> getRenderers() {
    return renderers;
  }

  @Override
  RendererFactory getDefaultRenderer() {
    return defaultRenderer;
  }

  @Override
  List<LocationMessageRenderer> getLocationMessageRenderers() {
    return locationMessageRenderers;
  }

  @Override
  public String toString() {
    return "MessageRendererFactory{"
        + "renderers=" + renderers + ", "
        + "defaultRenderer=" + defaultRenderer + ", "
        + "locationMessageRenderers=" + locationMessageRenderers
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any MessageRendererFactory and compares through its getters, so another subclass
    // with equal fields counts as equal.
    if (o instanceof MessageRendererFactory) {
      MessageRendererFactory that = (MessageRendererFactory) o;
      return (this.renderers.equals(that.getRenderers()))
           && (this.defaultRenderer.equals(that.getDefaultRenderer()))
           && (this.locationMessageRenderers.equals(that.getLocationMessageRenderers()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each step multiplies by 1000003 and then XORs in the next field's hash. With hashes a, b and
    // c the result is ((1000003 ^ a) * 1000003 ^ b) * 1000003 ^ c, with int overflow allowed.
    int h = 1;
    h *= 1000003;
    h ^= renderers.hashCode();
    h *= 1000003;
    h ^= defaultRenderer.hashCode();
    h *= 1000003;
    h ^= locationMessageRenderers.hashCode();
    return h;
  }

}
