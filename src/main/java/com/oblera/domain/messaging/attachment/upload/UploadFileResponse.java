/*
 * Holds one flag, set only by the constructor, telling whether an upload succeeded.
 */
package com.oblera.domain.messaging.attachment.upload;

public class UploadFileResponse {
	private boolean uploaded;

	public UploadFileResponse(boolean uploaded) {
		this.uploaded = uploaded;
	}

	public boolean isUploaded() {
		return uploaded;
	}
}
