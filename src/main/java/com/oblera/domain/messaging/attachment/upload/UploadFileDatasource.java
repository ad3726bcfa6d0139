/*
 * Base for upload sources: subclasses must implement uploadFile, while populate does nothing
 * unless it is overridden.
 */
package com.oblera.domain.messaging.attachment.upload;

import com.oblera.domain.messaging.attachment.credentials.CredentialsDTO;

import java.io.File;

import rx.Observable;

public abstract class UploadFileDatasource {

	public abstract Observable<UploadFileDTO> uploadFile(final CredentialsDTO dto, final File file);

	public void populate(CredentialsDTO dto, String s, UploadFileDTO uploadFileDTO){

	}
}
