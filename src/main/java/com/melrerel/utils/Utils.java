/*
 * Static helpers that absorb their failures: the five log methods share one tag, network and image
 * helpers return false or null instead of throwing, and decodeText hands back its input.
 * replaceDynamicTexts draws its values from the app context's preferences file named after the
 * package.
 */
package com.melrerel.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.melrerel.MelrerelManager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Map;

/**
 * Logging, connectivity, image and text helpers shared by the SDK.
 */
public class Utils
{
	private static final String TAG = "MelrerelSDK";

	public static void logDebug(String message) { Log.d(TAG, message); }

	public static void logInfo(String message) { Log.i(TAG, message); }

	public static void logWarning(String message) { Log.w(TAG, message); }

	public static void logError(String message) { Log.e(TAG, message); }

	/**
	 * String.valueOf turns a missing message into the text "null", and the throwable itself is
	 * passed along so its stack trace is logged.
	 */
	public static void logException(Throwable e) { Log.e(TAG, String.valueOf(e.getMessage()), e); }

	public static boolean isConnected(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no ConnectivityManager or no active network, the device counts as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isHoneycombOrNewer()
	{
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	/**
	 * Null when the URL is empty or the image cannot be fetched or decoded.
	 */
	public static Bitmap downloadBitmap(String url)
	{
		if (url == null || url.length() == 0)
			return null;
		try
		{
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try (InputStream in = connection.getInputStream())
			{
				return BitmapFactory.decodeStream(in);
			}
			finally
			{
				// The connection is released whether decoding succeeds or throws.
				connection.disconnect();
			}
		}
		catch (Exception e)
		{
			logException(e);
			return null;
		}
	}

	public static Bitmap drawableToBitmap(Drawable drawable)
	{
		if (drawable instanceof BitmapDrawable)
			return ((BitmapDrawable) drawable).getBitmap();
		// Drawables without an intrinsic size report -1, so each side is clamped to at least one
		// pixel; e.g. a plain color drawable yields a 1x1 bitmap of that color.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
				Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * Push texts arrive URL-encoded; a text that does not decode is kept as it came.
	 */
	public static String decodeText(String text)
	{
		try
		{
			return URLDecoder.decode(text, "UTF-8");
		}
		catch (Exception e)
		{
			return text;
		}
	}

	/**
	 * Replaces each {key} of the text by the custom field stored under that key, when there is one.
	 */
	public static String replaceDynamicTexts(String text)
	{
		if (text == null)
			return "";
		Map<String, ?> fields = MelrerelManager.getAppContext()
				.getSharedPreferences(MelrerelManager.getAppContext().getPackageName(), Context.MODE_PRIVATE).getAll();
		for (Map.Entry<String, ?> field : fields.entrySet())
			text = text.replace("{" + field.getKey() + "}", String.valueOf(field.getValue()));
		return text;
	}
}
