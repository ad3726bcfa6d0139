/*
 * Lists the supported file types, each with an extension and a MIME type, and looks up a type from
 * either string, falling back to UNDEFINED.
 */
package com.oblera.domain.messaging.model;

/**
 * Enum with the different types of files supported by the Messaging service
 */
public enum ContentType {
	IMAGE_JPG("jpg", "image/jpg"),
	IMAGE_JPEG("jpeg", "image/jpeg"),
	IMAGE_PNG("png", "image/png"),
	IMAGE_BMP("bmp", "image/bmp"),
	IMAGE_GIF("gif", "image/gif"),
	IMAGE_TIFF("tiff", "image/tiff"),
	DOCUMENT_PDF("pdf", "application/pdf"),
	DOCUMENT_TXT("txt", "text/plain"),
	DOCUMENT_RTF("rtf", "text/rtf"),
	UNDEFINED("file", "document/file");

	private final String extension;
	private final String mimeType;

	private ContentType(final String extension, final String mimeType) {
		this.extension = extension;
		this.mimeType = mimeType;
	}

	public static ContentType fromMimeType(String imageMimeType) {
		ContentType result = UNDEFINED;
		// Scans in declaration order, ignoring case, and stops at the first match: "IMAGE/PNG"
		// gives IMAGE_PNG, while "video/mp4" or null gives UNDEFINED.
		for (ContentType fileType : ContentType.values()) {
			if (fileType.getMimeType().equalsIgnoreCase(imageMimeType)) {
				result = fileType;
				break;
			}
		}
		return result;
	}
	
	public static ContentType fromExtension(String extension) {
		ContentType result = UNDEFINED;
		// Runs the same scan by extension; "jpg" and "jpeg" give distinct constants, IMAGE_JPG and
		// IMAGE_JPEG.
		for (ContentType fileType : ContentType.values()) {
			if (fileType.getExtension().equalsIgnoreCase(extension)) {
				result = fileType;
				break;
			}
		}
		return result;
	}

	public String getExtension() {
		return extension;
	}

	public String getMimeType(){
		return mimeType;
	}
}
