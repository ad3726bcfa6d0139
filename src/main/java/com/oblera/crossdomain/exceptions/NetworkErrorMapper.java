/*
 * Maps a RetrofitError into an error Observable carrying a NetworkException with the HTTP status
 * and the response body as text; any other throwable is re-emitted unchanged as an error. A body
 * that is still a stream is read fully into a TypedByteArray, and a copy of the Response is built
 * around it before decoding. Read failures give an empty body instead of failing the mapping.
 */
package com.oblera.crossdomain.exceptions;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.MimeUtil;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;

import rx.Observable;
import rx.functions.Func1;

public class NetworkErrorMapper<T> implements Func1<Throwable, Observable<? extends T>> {

    /**
     * Read buffer of 4096 bytes.
     */
    private static final int BUFFER_SIZE = 0x1000;

    @Override
    public Observable<? extends T> call(Throwable error) {
        Observable<? extends T> result;
        if (error instanceof RetrofitError) {
            RetrofitError retrofitError = (RetrofitError) error;
            // Without a response the status stays -1 and the content empty, so a missing HTTP
            // response still yields a NetworkException.
            int errorCode = -1;
            String content = "";
            if (retrofitError.getResponse() != null) {
                errorCode = retrofitError.getResponse().getStatus();
                content = getBodyString(retrofitError.getResponse());
            }
            result = Observable.error(new NetworkException(errorCode, content, retrofitError));
        } else {
            result = Observable.error(error);
        }
        return result;
    }

    private String getBodyString(Response response) {
        String body;
        try {
            TypedInput typedInput = response.getBody();
            if(typedInput == null) {
                body = "";
            } else {
                // Only a TypedByteArray exposes its bytes directly, so any other body type is
                // first buffered; the cast below relies on that replacement.
                if (!(typedInput instanceof TypedByteArray)) {
                    response = readBodyToBytesIfNecessary(response);
                    typedInput = response.getBody();
                }
                TypedByteArray typedByteArray = (TypedByteArray) typedInput;
                byte[] bodyBytes = typedByteArray.getBytes();
                // The charset comes from the body's MIME type, with UTF-8 used when it names none.
                String charsetName = MimeUtil.parseCharset(typedByteArray.mimeType(), "UTF-8");
                body = new String(bodyBytes, charsetName);
            }
        } catch (IOException e) {
            body = "";
            e.printStackTrace();
        }
        return body;
    }

    private Response readBodyToBytesIfNecessary(Response response) throws IOException {
        TypedInput typedInput = response.getBody();
        if (typedInput != null && !(typedInput instanceof TypedByteArray)) {
            // Replace the "in" input stream with an in memory byte array so that it can be read again.
            String mimeType = typedInput.mimeType();
            InputStream in = typedInput.in();
            byte[] bodyBytes;
            try {
                bodyBytes = streamToBytes(in);
            } finally {
                if (in != null) {
                    in.close();
                }
            }
            typedInput = new TypedByteArray(mimeType, bodyBytes);
            response = replaceResponseBody(response, typedInput);
        }

        return response;
    }

    /**
     * A new Response copies URL, status, reason and headers so the body can be swapped while the
     * original instance is left as it was.
     */
    private Response replaceResponseBody(Response response, TypedInput newBody) {
        return new Response(response.getUrl(), response.getStatus(), response.getReason(), response.getHeaders(),
                newBody);
    }

    private byte[] streamToBytes(InputStream stream) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // A null stream yields an empty array.
        if (stream != null) {
            byte[] buffer = new byte[BUFFER_SIZE];
            int len;
            while ((len = stream.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
        }
        return baos.toByteArray();
    }
}
