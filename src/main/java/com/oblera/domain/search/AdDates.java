/*
 * Holds when an ad was published, as a Joda DateTime, and is built through its Builder. If
 * setPublished is never called, getPublished returns null.
 */
package com.oblera.domain.search;

import org.joda.time.DateTime;

@SuppressWarnings("unused")
public class AdDates {

  private final DateTime published;

  public DateTime getPublished() {
    return published;
  }

  private AdDates(DateTime published) {
    this.published = published;
  }

  public static class Builder {
    private DateTime published;

    public Builder() {
    }

    public AdDates build() {
      return new AdDates(published);
    }

    public Builder setPublished(DateTime published) {
      this.published = published;
      return this;
    }
  }
}
