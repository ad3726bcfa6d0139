/*
 * Sends a device registration id to the account server and retries failed HTTP responses. The
 * constructor builds one Retrofit client, with RxJava2 Observables, Gson conversion and an OkHttp
 * client carrying a Chuck interceptor. It also keeps the session token it was given, which every
 * update call sends along with the registration id.
 */
package com.pelvoria.segundamano.gcm.registration;

import android.content.Context;

import com.readystatesoftware.chuck.ChuckInterceptor;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RegistrationInteractor {
    private RegistrationService service;
    private String token;

    public RegistrationInteractor(Context context, String baseUrl, String token) {
        this.token = token;
        service = buildRetrofit(context, baseUrl).create(RegistrationService.class);
    }

    private Retrofit buildRetrofit(Context context, String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(buildHttpClient(context))
                .build();
    }

    /**
     * The Context is needed only by the Chuck interceptor.
     */
    private OkHttpClient buildHttpClient(Context context) {
        return new OkHttpClient.Builder()
                .addInterceptor(new ChuckInterceptor(context))
                .build();
    }

    public Observable<UpdateRegistrationResponse> updateRegistrationId(String registrationId) {
        return service.updateRegistrationId(token, registrationId)
                .retryWhen(observable -> observable.flatMap(new Function<Throwable, Observable<?>>() {
                    // The counter lives in a Function created for each subscription, so each
                    // subscriber starts again at zero.
                    int attempts = 0;

                    @Override
                    public Observable<?> apply(Throwable throwable) {
                        // attempts is post-incremented, so HTTP errors seen at counts 0 to 3 are
                        // retried after a one-second timer on the io scheduler: four retries and
                        // five requests at most; the fifth HTTP error, or any non-HTTP error, ends
                        // the stream with that error.
                        if (attempts++ <= 3 && throwable instanceof HttpException) {
                            return Observable.timer(1, TimeUnit.SECONDS, Schedulers.io());
                        }
                        return Observable.error(throwable);
                    }
                }));
    }
}
