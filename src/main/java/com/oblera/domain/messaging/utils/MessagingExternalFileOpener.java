/*
 * Opens a local file in another app: it wraps the file in a content URI from the injected
 * UriProvider under the configured authority, builds a view intent with the given MIME type, and
 * starts an activity only when the package manager finds one to handle it.
 */
package com.oblera.domain.messaging.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.io.File;
import java.util.List;

import timber.log.Timber;

public class MessagingExternalFileOpener implements FileOpener{

    private final String authority;
    private final UriProvider uriProvider;

    public MessagingExternalFileOpener(String authority, UriProvider provider) {
        this.authority = authority;
        this.uriProvider = provider;
    }

    @Override
    public void execute(Context context, File file, String mimeType) {
        Uri payloadUri = null;
        if (file == null) return;
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri fileUri = Uri.fromFile(file);
        String scheme = fileUri.getScheme();
        if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            // Only file-scheme URIs are converted; otherwise the data URI stays null.
            payloadUri = uriProvider.provideUriForFile(context, authority, file);
        }
        intent.setDataAndType(payloadUri, mimeType);
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
        // Grants the receiving app read access to the content URI.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        if (activities.size() > 0) {
            context.startActivity(intent);
        } else {
            Timber.d("no activity");
        }
    }
}
