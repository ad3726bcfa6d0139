/*
 * Uploads a file through the callback-based REST client and adapts the result to an Observable. On
 * success it emits one UploadFileDTO marked true and then completes; on failure it fails with the
 * RetrofitError. The TypedFile is built when uploadFile is called, but the request is sent only on
 * subscription, once per subscriber.
 */
package com.oblera.domain.messaging.attachment.upload;

import com.oblera.domain.messaging.attachment.credentials.CredentialsDTO;

import java.io.File;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

import rx.Observable;
import rx.Subscriber;

public class ApiClientUploadFileDatasource extends UploadFileDatasource {

	UploadFileApiRest uploadFileApiRest;

	public ApiClientUploadFileDatasource(final UploadFileApiRest uploadFileApiRest) {
		this.uploadFileApiRest = uploadFileApiRest;
	}

	@Override
	public Observable<UploadFileDTO> uploadFile(final CredentialsDTO dto, final File file) {
		final TypedFile typedFile = new TypedFile(dto.getContentType().getMimeType(), file);
		return Observable
				.create(new Observable.OnSubscribe<UploadFileDTO>() {
					@Override
					public void call(final Subscriber<? super UploadFileDTO> subscriber) {
						uploadFileApiRest.uploadFile(dto.getCredentialsDetails(), typedFile, new Callback<Response>() {
							@Override
							public void success(Response response, Response response2) {
								subscriber.onNext(new UploadFileDTO(true, file));
								subscriber.onCompleted();
							}

							@Override
							public void failure(RetrofitError error) {
								subscriber.onError(error);
							}
						});
					}
				});
	}

	/**
	 * Swaps the REST client and returns this for chaining. The field is read at subscription, so a
	 * swap made before subscribing also affects Observables already returned.
	 */
	public ApiClientUploadFileDatasource with(final UploadFileApiRest uploadFileApiRest) {
		this.uploadFileApiRest = uploadFileApiRest;
		return this;
	}
}
