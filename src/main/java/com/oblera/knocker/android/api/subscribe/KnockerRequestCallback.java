/*
 * Defines the callback that the subscriber client reports to, along with a plain result type that
 * holds the status code and the response headers as name and value pairs.
 */
package com.oblera.knocker.android.api.subscribe;

import java.util.Collections;
import java.util.List;

public interface KnockerRequestCallback {
    void onResponse(KnockerResponse response);

    void onFailure(Throwable t);

    class KnockerResponse {
        private final int code;
        private final List<ResponseHeader> headers;

        KnockerResponse(int code, List<ResponseHeader> headers) {
            this.code = code;
            // Callers get a read-only view of the list passed in, not a copy of it.
            this.headers = Collections.unmodifiableList(headers);
        }

        public int getCode() {
            return code;
        }

        public List<ResponseHeader> getHeaders() {
            return headers;
        }

        public boolean isSuccessful() {
            // True for 2xx codes only: 204 gives true, while 199 and 300 give false.
            return code >= 200 && code < 300;
        }
    }

    class ResponseHeader {
        private final String name;
        private final String value;

        ResponseHeader(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }
}
