/*
 * Pairs a file's Uri with its content type; the constructor takes the Uri first, the reverse of
 * MessagingFileDTO.
 */
package com.oblera.domain.messaging.model;

import android.net.Uri;

/**
 * Simple pojo for get place of mediafile
 */
public class MessagingFile {

	private final ContentType contentType;
	private final Uri uri;

	public MessagingFile(final Uri uri, final ContentType contentType){
		this.contentType = contentType;
		this.uri = uri;
	}

	public ContentType getContentType() {
		return contentType;
	}

	public Uri getUri() {
		return uri;
	}

}
