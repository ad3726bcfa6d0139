/*
 * Immutable value implementation of the location click listener that holds its four collaborators.
 * The constructor rejects each null argument, so every later method can call the fields without
 * null checks. Equality and hashing compare the collaborators by their own equals and hashCode, in
 * one fixed order.
 */
package com.oblera.domain.messaging.ui.location;

import com.oblera.domain.messaging.ui.actions.LatLngUtil;
import com.oblera.domain.messaging.ui.utils.UriProviderWrapper;

final class AutoValue_LocationMessageClickListener extends LocationMessageClickListener {

  private final LocationMessageValidator locationMessageValidator;
  private final LatLngUtil latLngUtil;
  private final UriProviderWrapper uri;
  private final LocationMessageClickListener.IntentOpener intentOpener;

  /**
   * Throws NullPointerException naming the first null argument, checking them in declaration
   * order.
   */
  AutoValue_LocationMessageClickListener(
      LocationMessageValidator locationMessageValidator,
      LatLngUtil latLngUtil,
      UriProviderWrapper uri,
      LocationMessageClickListener.IntentOpener intentOpener) {
    if (locationMessageValidator == null) {
      throw new NullPointerException("Null locationMessageValidator");
    }
    this.locationMessageValidator = locationMessageValidator;
    if (latLngUtil == null) {
      throw new NullPointerException("Null latLngUtil");
    }
    this.latLngUtil = latLngUtil;
    if (uri == null) {
      throw new NullPointerException("Null uri");
    }
    this.uri = uri;
    if (intentOpener == null) {
      throw new NullPointerException("Null intentOpener");
    }
    this.intentOpener = intentOpener;
  }

  @Override
  LocationMessageValidator getLocationMessageValidator() {
    return locationMessageValidator;
  }

  @Override
  LatLngUtil getLatLngUtil() {
    return latLngUtil;
  }

  @Override
  UriProviderWrapper getUri() {
    return uri;
  }

  @Override
  IntentOpener getIntentOpener() {
    return intentOpener;
  }

  @Override
  public String toString() {
    // Uses the abstract class name, not this class name, as the prefix.
    return "LocationMessageClickListener{"
        + "locationMessageValidator=" + locationMessageValidator + ", "
        + "latLngUtil=" + latLngUtil + ", "
        + "uri=" + uri + ", "
        + "intentOpener=" + intentOpener
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Matches any LocationMessageClickListener subclass and compares it through the getters, not
    // through this class's fields.
    if (o instanceof LocationMessageClickListener) {
      LocationMessageClickListener that = (LocationMessageClickListener) o;
      return ((this.locationMessageValidator.equals(that.getLocationMessageValidator())))
           && ((this.latLngUtil.equals(that.getLatLngUtil())))
           && ((this.uri.equals(that.getUri())))
           && ((this.intentOpener.equals(that.getIntentOpener())));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1, then multiplies by 1000003 and XORs each field in turn, with int overflow
    // wrapping. Field order matters, so two listeners with the same values in different fields
    // hash differently. The fields match the ones equals uses, so equal listeners get equal
    // hashes.
    int h = 1;
    h *= 1000003;
    h ^= locationMessageValidator.hashCode();
    h *= 1000003;
    h ^= latLngUtil.hashCode();
    h *= 1000003;
    h ^= uri.hashCode();
    h *= 1000003;
    h ^= intentOpener.hashCode();
    return h;
  }

}
