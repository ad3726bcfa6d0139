/*
 * Downloads remote SDK configuration JSON, picks the entry for the running app's package or else a
 * shared default, and installs it as the process-wide config. downloadConfig builds a Retrofit
 * adapter on each call and returns at once. Its callback parses the reply and hands the result to
 * enableNewConfig, which stores it in the static field, persists it through CisConfiguration and
 * re-runs identification under a lock. getConfig lazily loads the persisted copy into the same
 * static field, and isConfigNeedsUpdate judges that field's age. A static flag suppresses repeated
 * download requests while one is pending.
 */
package com.oblera.spt.tracking.sdk.rest;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.oblera.spt.tracking.sdk.CisUtils;
import com.oblera.spt.tracking.sdk.configuration.CisConfiguration;
import com.oblera.spt.tracking.sdk.configuration.Config;
import com.oblera.spt.tracking.sdk.log.SPTLog;
import com.oblera.spt.tracking.sdk.models.UserAgent;
import com.oblera.spt.tracking.sdk.rest.service.ConfigurationRestService;

import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;

public class ConfigurationProvider {

    /**
     * Shared in-memory config, null until getConfig reads storage or a download is enabled.
     */
    private static Config config;
    /**
     * Fair lock, so threads waiting to swap in a config acquire it in arrival order.
     */
    private static final ReentrantLock lock = new ReentrantLock(true);

    private static final String SDK_CONFIG_ENDPOINT = "https://sdk-config.example/mobile-config/";
    /**
     * Set before a request starts and cleared in both callback paths, so a new download can begin
     * only after the previous one has finished.
     */
    static boolean isConfigBeingDownloaded = false;

    public static final String TAG = ConfigurationProvider.class.getSimpleName();

    /**
     * Public interface to download the latest config from the remote endpoint
     *
     * @param context android context
     */
    public static void downloadConfig(final Context context) {
        downloadConfig(context, SDK_CONFIG_ENDPOINT);
    }

    /**
     * This method checks verify if a config download is running, and ignore
     * subsequent requests. If not it create the retrofit connector to retrieve
     * the config json from the given endpoint
     *
     * @param context  android context
     * @param endpoint the endpoint to download the app config
     */
    public static void downloadConfig(final Context context, String endpoint) {
        if (endpoint == null) {
            throw new IllegalArgumentException("An endpoint must be provided.");
        }

        if (isConfigBeingDownloaded) {
            SPTLog.d(TAG, "Download of config already in progress, ignore this");
            return;
        }
        isConfigBeingDownloaded = true;
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(endpoint)
                .setLogLevel(SPTLog.getRetrofitLogLevel())
                .setRequestInterceptor(new CisDefaultHeadersInterceptor(UserAgent.create(CisUtils.getQualifiedAppName(context))))
                .build();

        ConfigurationRestService configurationRestService = restAdapter.create(ConfigurationRestService.class);
        configurationRestService.configuration(new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, retrofit.client.Response response) {
                // A missing JSON member yields a null builder rather than an exception, so a reply
                // with neither entry ends here as null.
                Config newConfig = parseConfig(jsonObject);
                String configSource = newConfig != null ? "app specific config " : "default config ";
                isConfigBeingDownloaded = false;
                if (newConfig == null) {
                    SPTLog.d(TAG, "Failed to parse config from result");
                } else if (newConfig.cis == null) {
                    SPTLog.d(TAG, "Parsed new config missing cis endpoint, unable to download environmentId");
                } else {
                    SPTLog.d(TAG, "Downloaded new config file, using " + configSource + newConfig);

                    // Only a parsed config that has a cis section is enabled; otherwise the
                    // previously enabled config stays in place.
                    enableNewConfig(newConfig, context);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                SPTLog.d(TAG, "Failed to download config file " + retrofitError.getMessage());
                isConfigBeingDownloaded = false;
            }

            private Config parseConfig(JsonObject jsonObject) {
                Gson gson = new Gson();
                Config.Builder defaultBuilder = gson.fromJson(jsonObject.get("default"), Config.Builder.class);
                Config defaultConfig = defaultBuilder != null ? defaultBuilder.build() : null;

                // The app's package name is the JSON key for its specific entry, which wins over
                // "default": with both present the app entry is returned, and with only "default"
                // present that one is.
                String key = context.getApplicationContext().getPackageName();
                Config.Builder appBuilder = gson.fromJson(jsonObject.get(key), Config.Builder.class);
                Config appConfig = appBuilder != null ? appBuilder.build() : null;

                return appConfig != null ? appConfig : defaultConfig;
            }
        });
    }

    /**
     * Store the new config and reload the identity
     *
     * @param newConfig new configuration
     * @param context   android context
     */
    static boolean enableNewConfig(Config newConfig, Context context) {
        boolean result = false;
        try {
            // Waits at most ten seconds; on timeout or interrupt nothing is stored or persisted
            // and false is returned.
            if (lock.tryLock(10, TimeUnit.SECONDS)) {
                config = newConfig;
                // Memory is updated first, then storage, then identification runs with that same
                // config object.
                CisConfiguration.writeConfig(context, config);
                CisUtils.identify(context, config);
                result = true;
            } else {
                SPTLog.d(TAG, "Timeout while acquiring lock for config change.");
                result = false;
            }
        } catch (InterruptedException e) {
            SPTLog.d(TAG, "Interrupted while acquiring lock for config change." + e.getMessage());
            result = false;
        } finally {
            // Unlocks only when held, because this finally block also runs after a failed or
            // interrupted tryLock.
            if (lock.isHeldByCurrentThread()) {
                lock.unlock();
            }
        }
        return result;
    }

    public static boolean isConfigNeedsUpdate() {
        // Reads only the in-memory field, so this returns true until getConfig or a download has
        // filled it; a minVersion equal to Integer.MAX_VALUE also forces an update.
        return config == null ||
                config.minVersion == Integer.MAX_VALUE
                || isConfigOutdated(config.timestamp);
    }

    private static boolean isConfigOutdated(long timestamp) {
        // Outdated once timestamp plus one day (86,400,000 ms) is before now; e.g. a timestamp of
        // 1,000 ms counts as outdated when the clock is strictly past 86,401,000 ms since the
        // epoch.
        return new Date(TimeUnit.DAYS.toMillis(1) + timestamp).before(new Date());
    }

    /**
     * This method check if there is a config stored in memory, or it tries to
     * read the stored one
     *
     * @param context android context
     * @return the current configuration
     */
    public static Config getConfig(Context context) {
        // Storage is read only while the field is null; later calls return the cached object
        // without taking the lock.
        if (config == null) {
            config = CisConfiguration.readConfig(context);
        }
        return config;
    }

}
