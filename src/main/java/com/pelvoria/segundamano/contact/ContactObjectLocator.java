/*
 * Process-wide factory that wires the contact use case together from SMS, call, chat and tracking
 * parts, each bound to the caller's weakly held context. Most parts are built anew on every
 * createContactUseCase call. The phone tracking data source is the exception: it is created once
 * and cached in the singleton, so its HTTP client keeps whatever context the first caller
 * supplied. getInstance and the cache accessor are synchronized, so concurrent callers share one
 * instance of each.
 */
package com.pelvoria.segundamano.contact;

import android.content.Context;

import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.SgmApplication;
import com.pelvoria.segundamano.adDetail.adDetailUseCase.ContactUseCase;
import com.pelvoria.segundamano.contact.tracking.ContactTrackingRepository;
import com.pelvoria.segundamano.contact.tracking.PhoneTrackingApi;
import com.pelvoria.segundamano.contact.tracking.PhoneTrackingDataSource;
import com.pelvoria.segundamano.contact.tracking.PhoneTrackingDataSourceApi;
import com.pelvoria.segundamano.contact.tracking.PhoneTrackingRepository;
import com.pelvoria.segundamano.tracking.entities.TrackingAPI;
import com.pelvoria.segundamano.tracking.entities.TrackingAPIInterface;
import com.readystatesoftware.chuck.ChuckInterceptor;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ContactObjectLocator {

    /**
     * Lazily created in getInstance and never reset.
     */
    private static ContactObjectLocator instance;

    /**
     * Cached phone tracking source, set once in providePhoneTrackingDataSource and reused
     * afterwards.
     */
    private PhoneTrackingDataSourceApi phoneTrackingDataSource;

    private ContactObjectLocator() {
    }

    /**
     * Synchronized so two threads cannot each create an instance on first use.
     */
    public static synchronized ContactObjectLocator getInstance() {
        if (instance == null) {
            instance = new ContactObjectLocator();
        }

        return instance;
    }

    private TrackingAPIInterface createTrackingApi() {
        return new TrackingAPI(SgmApplication.networkUtils);
    }

    private SendSmsDataSource createSendSmsDataSource(WeakReference<Context> contextRef) {
        return new AndroidSystemSendSms(contextRef);
    }

    private SendSmsRepository createSendSmsRepository(WeakReference<Context> contextRef) {
        return new SendSmsRepository(createSendSmsDataSource(contextRef));
    }

    private MakeCallDataSource createMakeCallDataSource(WeakReference<Context> contextRef) {
        return new AndroidMakeCallDataSource(contextRef);
    }

    private MakeCallRepository createMakeCallRepository(WeakReference<Context> contextRef) {
        return new MakeCallRepository(createMakeCallDataSource(contextRef));
    }

    private OpenChatDataSource createDirectChatDataSource(WeakReference<Context> contextRef) {
        return new DirectChatDataSource(contextRef);
    }

    private OpenChatDataSource createFormChatDataSource(WeakReference<Context> contextRef) {
        return new FormChatDataSource(contextRef);
    }

    private OpenChatAgent createOpenChatAgent(WeakReference<Context> contextRef) {
        // The same context reference is shared by the agent and both of its chat sources.
        return new OpenChatAgent(contextRef, createDirectChatDataSource(contextRef), createFormChatDataSource(contextRef));
    }

    private ContactTrackingRepository createContactTrackingRepository(WeakReference<Context> contextRef) {
        return new ContactTrackingRepository(contextRef, createTrackingApi());
    }

    /**
     * Uses its own Retrofit and OkHttp client rather than RetrofitRestProvider, with only the
     * RxJava 2 call adapter and a default Gson converter.
     */
    private PhoneTrackingApi createPhoneTrackingApi(WeakReference<Context> contextRef) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constants.phoneTrackerUrl)
                .client(createHttpClient(contextRef))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        return retrofit.create(PhoneTrackingApi.class);
    }

    /**
     * Synchronized together with the null check, so only one data source is built even under
     * concurrent calls; later contextRef arguments are ignored once it exists.
     */
    private synchronized PhoneTrackingDataSource providePhoneTrackingDataSource(WeakReference<Context> contextRef) {
        if (phoneTrackingDataSource == null) {
            phoneTrackingDataSource = new PhoneTrackingDataSourceApi(createPhoneTrackingApi(contextRef));
        }
        return phoneTrackingDataSource;
    }

    private OkHttpClient createHttpClient(WeakReference<Context> contextRef) {
        Interceptor headersInterceptor = (Interceptor.Chain chain) -> {

            Request original = chain.request();
            Request.Builder requestBuilder = original.newBuilder();
            // Each request gets a fixed User-Agent and tenant header, added on top of its own
            // headers.
            requestBuilder.addHeader("User-Agent", "androidApp");
            requestBuilder.addHeader("X-Oblera-Tenant",
                    "vibbo");

            Request request = requestBuilder.build();
            return chain.proceed(request);
        };

        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        // Only the connect timeout is shortened, to 3 seconds; read and write keep OkHttp's
        // defaults.
        httpClientBuilder.connectTimeout(3, TimeUnit.SECONDS);
        httpClientBuilder.addInterceptor(headersInterceptor);

        // The ChuckInterceptor is attached with the application context only if the weak reference
        // still holds a context; otherwise the client is built without it.
        Context context = contextRef.get();
        if (context != null) {
            httpClientBuilder.addInterceptor(new ChuckInterceptor(context.getApplicationContext()));
        }

        return httpClientBuilder.build();
    }

    private PhoneTrackingRepository createPhoneTrackingRepository(WeakReference<Context> contextRef) {
        return new PhoneTrackingRepository(providePhoneTrackingDataSource(contextRef));
    }

    /**
     * Each call returns a new use case with new repositories and sources, apart from the shared
     * phone tracking source.
     */
    public ContactUseCase createContactUseCase(WeakReference<Context> contextRef) {
        return new ContactUseCase(createSendSmsRepository(contextRef),
                createMakeCallRepository(contextRef),
                createOpenChatAgent(contextRef),
                createContactTrackingRepository(contextRef),
                createPhoneTrackingRepository(contextRef));
    }
}
