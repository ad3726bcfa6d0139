/*
 * Pairs a path with a content type, and takes its identity from the path alone.
 */
package com.oblera.domain.messaging.model;

public class Attachment {

	private final String path;
	private final ContentType contentType;

	public Attachment(final String path, final ContentType contentType) {
		this.path = path;
		this.contentType = contentType;
	}

	public String getPath() {
		return path;
	}

	public ContentType getContentType() {
		return contentType;
	}

	@Override
	public boolean equals(final Object o) {

		boolean equals = false;
		// Content type is ignored, so the same path with different types counts as equal. A null
		// path equals nothing, itself included.
		if (Attachment.class.isInstance(o) && path != null){
			Attachment attachment = Attachment.class.cast(o);
			equals = path.equals(attachment.getPath());
		}
		return equals;
	}

	@Override
	public int hashCode() {
		return path == null ? 0 : path.hashCode();
	}
}
