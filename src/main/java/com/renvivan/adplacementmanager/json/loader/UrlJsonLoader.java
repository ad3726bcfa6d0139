package com.renvivan.adplacementmanager.json.loader;

import android.content.Context;
import android.os.AsyncTask;

import com.renvivan.adplacementmanager.exception.JsonLoaderException;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Downloads a site's JSON from a fixed remote base path on a pooled background thread while the
 * caller waits for a bounded time. A failed download returns null rather than throwing, while a
 * timeout or interruption of the wait throws JsonLoaderException.
 */
public class UrlJsonLoader extends JsonLoader {
    private static final Logger LOG = Logger.getLogger(UrlJsonLoader.class.getName());

    private static final String REMOTE_JSON_FILES_BASE_URL = "https://cdn.example/placements/android/";

    @Override
    public String loadJSON(Context applicationContext, String site) {
        // A new task is created for each call because an AsyncTask instance can run only once.
        AsyncUrlLoader asyncTask = new AsyncUrlLoader(site);
        try {
            // Blocks the caller for at most 2 seconds. A timeout or interruption becomes
            // JsonLoaderException, and the background fetch is cancelled.
            return asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get(2, TimeUnit.SECONDS);
        } catch (Exception e) {
            asyncTask.cancel(true);
            throw new JsonLoaderException("Error loading json", e);
        }
    }

    private class AsyncUrlLoader extends AsyncTask<Void, Void, String> {
        private final String site;

        private AsyncUrlLoader(String site) {
            this.site = site;
        }

        @Override
        protected String doInBackground(Void... args) {
            // For site s, the file is the base path followed by s.json.
            String fileUrl = REMOTE_JSON_FILES_BASE_URL + site + JSON_EXT;

            try {
                URL url = new URL(fileUrl);
                URLConnection connection = url.openConnection();
                // The connect and read limits are separate 2000 ms bounds, so a slow stream can
                // outlast the caller's wait; the task is then cancelled.
                connection.setConnectTimeout(2000);
                connection.setReadTimeout(2000);
                InputStream in = connection.getInputStream();

                return extractFromReader(new InputStreamReader(in));
            } catch (final Exception e) {
                // Returning null makes the store treat the site as having no placements.
                LOG.log(Level.SEVERE, "Error loading: " + fileUrl, e);
            }

            return null;
        }
    }
}
