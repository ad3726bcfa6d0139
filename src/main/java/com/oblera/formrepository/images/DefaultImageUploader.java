/*
 * Uploads image bytes through the ImagesApiRest client and returns its Observable of ImageDto. The
 * API version, auth token, form id and resource id are fixed at construction, so one instance
 * serves one form resource. Each uploadImage call turns the version into a header string via
 * getApiVersionHeader and forwards it with the other values and the bytes.
 */
package com.oblera.formrepository.images;

import com.oblera.formrepository.ImageDto;
import com.oblera.formrepository.ImagesApiRest;

import retrofit.mime.TypedByteArray;

import rx.Observable;

public class DefaultImageUploader implements ImageUploader {
    private final ImagesApiRest imagesApiRest;
    private final String apiVersion;
    private final String authToken;
    private final String formId;
    private final String resourceId;

    public DefaultImageUploader(ImagesApiRest imagesApiRest, String apiVersion,
                                String authToken, String formId, String resourceId) {
        this.imagesApiRest = imagesApiRest;
        this.apiVersion = apiVersion;
        this.authToken = authToken;
        this.formId = formId;
        this.resourceId = resourceId;
    }

    @Override
    public Observable<ImageDto> uploadImage(TypedByteArray typedByteArray) {
        // The header is rebuilt on every call, so an override of getApiVersionHeader in a subclass
        // applies to each upload.
        return imagesApiRest.uploadImage(getApiVersionHeader(apiVersion), authToken, formId,
                resourceId, typedByteArray);
    }

    /**
     * Protected so subclasses can change the Accept format. Example: apiVersion "2" gives
     * "application/vnd.oblera.v2+json;", trailing semicolon included.
     */
    protected String getApiVersionHeader(String apiVersion) {
        return "application/vnd.oblera.v" + apiVersion + "+json;";
    }
}
