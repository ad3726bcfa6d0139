/*
 * Base for attachment download sources: only fetchFile must be implemented, while populateFile and
 * clear default to doing nothing and isCached defaults to false.
 */
package com.oblera.domain.messaging.attachment.download;

import com.oblera.domain.messaging.model.Attachment;

import rx.Observable;

public abstract class DownloadFileDataSource {

	public abstract Observable<MessagingFileDTO> fetchFile(String userId, Attachment attachment);

	public void populateFile(final Attachment attachment, final MessagingFileDTO fileDTO) {
	}

	public void clear() {
	}

	public boolean isCached(final Attachment attachment) {
		return false;
	}



}
