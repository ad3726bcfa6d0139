/*
 * Carries a fetched attachment's content type and Uri as an immutable pair.
 */
package com.oblera.domain.messaging.attachment.download;

import android.net.Uri;

import com.oblera.crossdomain.sources.DataSourceDTO;
import com.oblera.domain.messaging.model.ContentType;

public class MessagingFileDTO implements DataSourceDTO {

	private final ContentType contentType;
	private final Uri uri;

	public MessagingFileDTO(final ContentType contentType, final Uri uri){
		this.contentType = contentType;
		this.uri = uri;
	}

	public Uri getUri() {
		return uri;
	}

	public ContentType getContentType() {
		return contentType;
	}

	/**
	 * Always true, since the object holds no timestamp or other state that could age.
	 */
	@Override
	public boolean isFresh() {
		return true;
	}

}
