/*
 * Builds the app-indexing objects: a presenter wired to a REST-backed use case with IO and
 * main-thread schedulers, and a Google wrapper.
 */
package com.pelvoria.segundamano.ads.appindexing;

import android.content.Context;

import com.pelvoria.segundamano.Constants;
import com.oblera.domain.messaging.base.api.RestBuilder;

import okhttp3.OkHttpClient;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AppIndexingServiceLocator {


    private static AppIndexingServiceLocator instance;

    public static AppIndexingServiceLocator getInstance() {
        // Created lazily on the first call and reused afterwards.
        if (instance == null) {
            instance = new AppIndexingServiceLocator();
        }
        return instance;
    }


    private AppIndexingDataSource createDataSource() {
        return new ApiAppIndexingDataSource(createRestBuilder());
    }

    private AppIndexGetUrlUseCase createUseCase() {
        return new AppIndexGetUrlUseCaseImpl(createDataSource());
    }


    /**
     * Uses a plain OkHttpClient pointed at Constants.apiBaseUrl.
     */
    private RestBuilder createRestBuilder() {
        return new RestBuilder(Constants.apiBaseUrl) {
            @Override
            protected OkHttpClient provideOkHttpClient() {
                return new OkHttpClient();
            }
        };
    }

    /**
     * Each call builds a new use case, data source and RestBuilder; the work runs on Schedulers.io
     * and results are delivered on the Android main thread.
     */
    public AppIndexingPresenter createPresenter(AppIndexWrapper wrapper) {

        return new AppIndexingPresenter(wrapper,
                createUseCase(),
                Schedulers.io(),
                AndroidSchedulers.mainThread()
        );
    }

    public AppIndexWrapper createWrapper(Context context) {
        return new GoogleAppIndexWrapper(context);
    }
}
