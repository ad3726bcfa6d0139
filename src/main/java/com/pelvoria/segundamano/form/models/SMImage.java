/*
 * Tracks one image's upload lifecycle and publishes each status change to its Observers. An image
 * built from a local path alone starts as created, while one given a remote URL starts as
 * uploaded. upload switches to uploading and hands the path and the image itself to the
 * RemoteDataInterface. The outcome is then recorded through setUploadedUrl, which stores the URL
 * and marks the image uploaded, or markError.
 */
package com.pelvoria.segundamano.form.models;

import com.pelvoria.segundamano.form.controllers.interfaces.RemoteDataInterface;

import java.util.Observable;

public class SMImage extends Observable{

	public enum imageStatus {
		created,
		uploading,
		uploaded,
		errorUploading;
	}
	
	protected imageStatus status;
	protected String localPath;
	protected String remoteUrl;
	protected int retryCount;
	protected boolean main;
	protected RemoteDataInterface remoteData;

	public imageStatus getStatus() {
		return status;
	}

	public SMImage( String localPath, RemoteDataInterface remoteData, boolean isMainImage) {
		this.localPath = localPath;
		setStatus(imageStatus.created);
		this.main = isMainImage;
		this.remoteData = remoteData;
	}
	
	public SMImage( String localPath, String remoteUrl,RemoteDataInterface remoteData, boolean isMainImage) {
		this.localPath = localPath;
		this.remoteUrl = remoteUrl;
		setStatus(imageStatus.uploaded);
		this.main = isMainImage;
		this.remoteData = remoteData;
	}

	/**
	 * setChanged must come first, because Observable's notifyObservers does nothing unless the
	 * object is marked changed. Observers run synchronously on the calling thread.
	 */
	private void setStatus(imageStatus status) {
		this.status = status;
		setChanged();
		notifyObservers();
	}

	public void upload() { 
		setStatus(imageStatus.uploading);
		remoteData.uploadImage(localPath, this);
	}

	public void setUploadedUrl(String remoteUrl) {
		this.remoteUrl = remoteUrl;
		setStatus(imageStatus.uploaded);
	}

	public void markError() {
		this.retryCount = 0;
		setStatus(imageStatus.errorUploading);
	}

	public String getRemoteUrl() {
		return remoteUrl;
	}

	public String getLocalPath() {
		return localPath;
	}

	public boolean isMain() {
		return main;
	}

	public void setMain(boolean main) {
		this.main = main;
	}
}
