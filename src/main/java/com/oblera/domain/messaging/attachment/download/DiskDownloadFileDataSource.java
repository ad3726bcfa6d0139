/*
 * Serves attachments from the file manager's stored copies. fetchFile emits the stored Uri when a
 * copy exists and completes empty otherwise, populateFile stores a copy from a file already on
 * disk, and isCached reports whether a copy exists. I/O errors are printed and treated as a
 * missing copy.
 */
package com.oblera.domain.messaging.attachment.download;

import android.net.Uri;

import com.oblera.domain.messaging.model.Attachment;
import com.oblera.domain.messaging.model.ContentType;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import rx.Observable;

public class DiskDownloadFileDataSource extends DownloadFileDataSource {

	private final FileManager fileManager;

	public DiskDownloadFileDataSource(final FileManager fileManager) {
		this.fileManager = fileManager;
	}

	@Override
	public Observable<MessagingFileDTO> fetchFile(final String userId, final Attachment attachment) {

		try {
			// Checked when fetchFile is called, not at subscription, so this Observable does not
			// see a copy saved later.
			if (fileManager.exist(attachment)) {
				Uri url = fileManager.getUrl(attachment);
				ContentType type = attachment.getContentType();
				MessagingFileDTO messagingFileDTO = new MessagingFileDTO(type, url);

				return Observable.just(messagingFileDTO);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return Observable.empty();
	}

	@Override
	public void populateFile(final Attachment attachment, final MessagingFileDTO fileDTO) {
		try {
			if (!fileManager.exist(attachment)) {
				// Copies from the local path of the given Uri, and an existing copy is never
				// overwritten.
				try (InputStream is = new FileInputStream(new File(fileDTO.getUri().getPath()))) {
					fileManager.save(attachment, is);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void clear() {
		fileManager.clear();
	}

	@Override
	public boolean isCached(final Attachment attachment) {

		boolean exist = false;
		try {
			exist = fileManager.exist(attachment);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return exist;
	}
}
