/*
 * Serves as the error callback for FacebookPresenter's login subscription. It passes the throwable
 * to the presenter's view, together with the response body text when the error is a RetrofitError
 * with a byte-array body.
 */
package com.renvivan.segundamano.user;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;

import rx.functions.Action1;

public class FacebookPresenter$ErrorAction implements Action1 {

    final FacebookPresenter presenter;

    public FacebookPresenter$ErrorAction(FacebookPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void call(Object t) {
        // Action1 is used raw, so the argument arrives as Object and is cast to Throwable.
        this.reportError((Throwable)t);
    }

    public void reportError(Throwable error) {
        // Stays empty for non-Retrofit errors and for bodies that are not TypedByteArray.
        String responseBody = "";
        if(RetrofitError.class.isInstance(error)){
            // Network errors carry no response
            Response response = ((RetrofitError)error).getResponse();
            TypedInput body = response == null ? null : response.getBody();
            if(TypedByteArray.class.isInstance(body)) {
                // The bytes are decoded with the platform default charset.
                responseBody = new String(((TypedByteArray)body).getBytes());
            }
        }
        presenter.view.showError(responseBody, error);
    }
}
