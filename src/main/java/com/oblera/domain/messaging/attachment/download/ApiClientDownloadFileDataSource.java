/*
 * Downloads an attachment's bytes through the REST client, stores them with the file manager, and
 * emits one item holding the stored Uri and the attachment's content type. All the work runs when
 * the Observable is subscribed, on the subscribing thread. Each subscription downloads again.
 */
package com.oblera.domain.messaging.attachment.download;

import android.net.Uri;

import com.oblera.domain.messaging.model.Attachment;

import java.io.InputStream;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.Subscriber;

public class ApiClientDownloadFileDataSource extends DownloadFileDataSource {

	final DownloadFileApiRest downloadFileApiRest;
	final FileManager fileManager;


	public ApiClientDownloadFileDataSource(final DownloadFileApiRest downloadFileApiRest,
	                                       final FileManager fileManager) {
		this.downloadFileApiRest = downloadFileApiRest;
		this.fileManager = fileManager;
	}

	@Override
	public Observable<MessagingFileDTO> fetchFile(final String userId, final Attachment attachment) {

		return Observable.create(new Observable.OnSubscribe<MessagingFileDTO>() {

			@Override
			public void call(Subscriber<? super MessagingFileDTO> subscriber) {
				// Blocks the subscribing thread until the response body arrives.
				ResponseBody responseBody = downloadFileApiRest.getFile(userId, attachment.getPath()).blockingFirst();
				try {
					InputStream is = responseBody.byteStream();
					Uri fileUri;
					try {
						fileUri = fileManager.save(attachment, is);
					} finally {
						// Runs even when save throws, so the stream is closed before that error
						// reaches onError below.
						is.close();
					}
					MessagingFileDTO messagingFileDTO = new MessagingFileDTO(attachment.getContentType(), fileUri);

					// Nothing is emitted to a subscriber that has already unsubscribed.
					if (!subscriber.isUnsubscribed()) {
						subscriber.onNext(messagingFileDTO);
						subscriber.onCompleted();
					}
				} catch (Exception e) {
					if (!subscriber.isUnsubscribed()) {
						subscriber.onError(e);
					}
				}

			}
		});
	}

	@Override
	public void clear() {
		super.clear();
		fileManager.clear();
	}

}
