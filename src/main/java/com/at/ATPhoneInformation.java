/*
 * Fixes the device description once, at construction, so every toString call renders the same
 * query tail. Only the package lookup can fail, and that failure is logged rather than thrown. A
 * null versionName or ANDROID_ID is turned into an empty string before it is encoded.
 */
package com.at;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import java.net.URLEncoder;
import java.util.Locale;

/**
 * The device part of every hit: language, model, OS, app version and client id, read once from the
 * context and appended by toString as query parameters.
 */
public class ATPhoneInformation {
	private final String language;
	private final String model;
	private final String os;
	private final String apiVersion;
	private final String clientId;

	public ATPhoneInformation(Context context) {
		language = Locale.getDefault().toString();
		model = Build.MODEL;
		os = "android" + Build.VERSION.RELEASE;
		String version = "";
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			ATTag.logError("ATPhoneInformation: no package info", e);
		}
		apiVersion = version == null ? "" : version;
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		clientId = androidId == null ? "" : androidId;
	}

	private static void append(StringBuilder builder, String key, String value) {
		// Each pair is prefixed with '&', so the result begins with '&' and can only follow other
		// parameters; values are URL-encoded, e.g. a model "A B" becomes "A+B".
		builder.append('&').append(key).append('=').append(URLEncoder.encode(value));
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		append(builder, ATParams.KEY.LANGUAGE, language);
		append(builder, ATParams.KEY.MODEL, model);
		append(builder, ATParams.KEY.OS, os);
		append(builder, ATParams.KEY.API_VERSION, apiVersion);
		append(builder, ATParams.KEY.CLIENT_ID, clientId);
		return builder.toString();
	}
}
