/*
 * Holds the values behind ListAttachmentMapper: a camera provider, a file provider and a list of
 * further providers. The first two must be non-null, while the list may be null, and equals and
 * hashCode treat a null list as a value of its own.
 */
package com.oblera.domain.messaging.ui.actions;

import com.oblera.domain.messaging.ui.attachmentprovider.AttachmentProvider;

import java.util.List;

final class AutoValue_ListAttachmentMapper extends ListAttachmentMapper {

  private final AttachmentProvider cameraProvider;
  private final AttachmentProvider fileProvider;
  private final List<AttachmentProvider> otherProviders;

  AutoValue_ListAttachmentMapper(
      AttachmentProvider cameraProvider,
      AttachmentProvider fileProvider,
      List<AttachmentProvider> otherProviders) {
    // Checks run in order, so when both providers are null the exception names cameraProvider.
    if (cameraProvider == null) {
      throw new NullPointerException("Null cameraProvider");
    }
    this.cameraProvider = cameraProvider;
    if (fileProvider == null) {
      throw new NullPointerException("Null fileProvider");
    }
    this.fileProvider = fileProvider;
    // No null check here, so getOtherProviders can return null and callers must allow for it.
    this.otherProviders = otherProviders;
  }

  @Override
  protected AttachmentProvider getCameraProvider() {
    return cameraProvider;
  }

  @Override
  protected AttachmentProvider getFileProvider() {
    return fileProvider;
  }

  @Override
  protected List<AttachmentProvider> getOtherProviders() {
    return otherProviders;
  }

  @Override
  public String toString() {
    return "ListAttachmentMapper{"
        + "cameraProvider=" + cameraProvider + ", "
        + "fileProvider=" + fileProvider + ", "
        + "otherProviders=" + otherProviders
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ListAttachmentMapper) {
      ListAttachmentMapper that = (ListAttachmentMapper) o;
      // Compares through the other object's getters, so any ListAttachmentMapper with equal
      // providers matches, and two null lists count as equal.
      return (this.cameraProvider.equals(that.getCameraProvider()))
           && (this.fileProvider.equals(that.getFileProvider()))
           && (this.otherProviders == null ? that.getOtherProviders() == null : this.otherProviders.equals(that.getOtherProviders()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= this.cameraProvider.hashCode();
    h *= 1000003;
    h ^= this.fileProvider.hashCode();
    h *= 1000003;
    // A null list adds 0, so h is ((1000003 ^ cameraHash) * 1000003 ^ fileHash) * 1000003, and int
    // overflow wraps silently.
    h ^= (otherProviders == null) ? 0 : this.otherProviders.hashCode();
    return h;
  }

}
