/*
 * Lets Retrofit service methods return RetryingCall. Each underlying Call is wrapped with the
 * factory's shared scheduler and the retry limit read from the method's annotations.
 */
package com.oblera.knocker.android.api;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;

/**
 * Adapts API methods returning RetryingCall; the retry count comes from the method's
 * RetryingCall.Retry annotation, and is 0 without one.
 */
public final class RetryCallAdapterFactory extends CallAdapter.Factory {
    /**
     * One single-thread scheduler is shared by every call this factory adapts.
     */
    private final ScheduledExecutorService executorService = Executors.newSingleThreadScheduledExecutor();

    private RetryCallAdapterFactory() {
    }

    public static RetryCallAdapterFactory create() {
        return new RetryCallAdapterFactory();
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // Returning null tells Retrofit to try its other adapter factories for this return type.
        if (getRawType(returnType) != RetryingCall.class) {
            return null;
        }
        // The type argument, such as Foo in RetryingCall<Foo>, is what the converter must produce.
        // The cast requires the return type to be parameterized.
        final Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
        int retries = 0;
        for (Annotation annotation : annotations) {
            // If several Retry annotations are present, the last one seen wins.
            if (annotation instanceof RetryingCall.Retry) {
                retries = ((RetryingCall.Retry) annotation).value();
            }
        }
        final int maxRetries = retries;
        return new CallAdapter<Object, RetryingCall<?>>() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public RetryingCall<?> adapt(Call<Object> call) {
                return new RetryingCall<>(call, executorService, maxRetries);
            }
        };
    }
}
