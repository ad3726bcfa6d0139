/*
 * Acts as an Observable source for the bytes of one image read from a URI through an
 * ImageLoaderInterface. Each subscription calls loadImage at most once and then signals either one
 * value followed by completion, or one error.
 */
package com.renvivan.segundamano.user;

import android.net.Uri;
import android.text.TextUtils;

import java.net.MalformedURLException;

import rx.Observable;
import rx.Subscriber;

public class ByteArrayGeneratorObservable implements Observable.OnSubscribe {

    private final Uri uri;
    private final ImageLoaderInterface imageLoader;


    /**
     * A raw OnSubscribe passes the subscriber as Object, so it is cast before use.
     */
    @Override
    public void call(Object subscriber) {
        emitBytes((Subscriber<? super byte[]>) subscriber);
    }

    public ByteArrayGeneratorObservable(Uri uri, ImageLoaderInterface imageLoader) {
        this.uri = uri;
        this.imageLoader = imageLoader;
    }

    public void emitBytes(Subscriber<? super byte[]> subscriber) {
        // A subscriber that has already unsubscribed gets nothing, not even an error.
        if (!subscriber.isUnsubscribed()) {
            // A null URI or one whose string is empty produces a MalformedURLException error
            // without calling the loader.
            if (uri != null && !TextUtils.isEmpty(uri.toString())) {
                try {

                    byte[] imageArray = imageLoader.loadImage(uri);

                    // A null result becomes a NullPointerException error; an empty array is still
                    // emitted as a value.
                    if (imageArray == null) {
                        subscriber.onError(new NullPointerException("Image not found"));
                    } else {
                        subscriber.onNext(imageArray);
                        subscriber.onCompleted();
                    }
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            } else {
                subscriber.onError(new MalformedURLException("Image Uri empty"));
            }
        }
    }
}
