/*
 * Static helpers for keyboard handling, preference lookups, date, time and currency formatting,
 * memory checks, link styling and opening the help page. The two date-label methods build a
 * DateDiffParams and call invoke, which parses the input and splits its distance from now into
 * days, hours, minutes and seconds. A private formatter then turns those numbers into a label. Two
 * static SimpleDateFormat fields are shared by every method that parses or prints the date-time
 * text form, and the memory checks read Constantes.deviceMemory.
 */
package com.pelvoria.segundamano.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.IBinder;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.pelvoria.segundamano.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.google.android.material.textfield.TextInputLayout;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

@SuppressWarnings("unused")
public final class Utilidades {

	/**
	 * Compared with <= against Constantes.deviceMemory: a value of 48 or less counts as very low
	 * memory, and 49 to 64 counts only as low.
	 */
	public static final int DEVICE_VERY_LOW_HEAP_MEMORY_LIMIT = 48;
	private static final int DEVICE_HEAP_MEMORY_LIMIT = 64;
	/**
	 * Parses and prints in the default time zone, and is shared by getDateFormattedDDMMYYYY and
	 * DateDiffParams.
	 */
	@SuppressLint("SimpleDateFormat")
	private static final SimpleDateFormat FORMATTERyyyyMMddHHmmss = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	@SuppressLint("SimpleDateFormat")
	private static final SimpleDateFormat FORMATTERddMMyyyy = new SimpleDateFormat("dd/MM/yyyy");

	// sobrecarga de funciones Keyboards
	public static void KeyboardHide(Context context, IBinder tokenView) {
		// Flag 0 hides the keyboard however it was shown; without an input manager the call does
		// nothing.
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(tokenView, 0);
		}
	}

	public static void KeyboardShow(Context contexto, EditText edittext) {
		InputMethodManager imm = (InputMethodManager) contexto.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(edittext, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	public static boolean existSharedPreference(Context context, String SHARED_PREFERENCES_NAME, String preference) {
		// Only checks that the key is present, whatever its value; the application context makes
		// the lookup independent of any activity.
		SharedPreferences pref = context.getApplicationContext()
				                        .getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
		return pref.contains(preference);
	}

	public static String getAdDateFormatted(String dateInput) {
		// "UTC" selects the text path in DateDiffParams: the input must match yyyy-MM-dd HH:mm:ss,
		// else the date stays null and the result is an empty string.
		DateDiffParams dateDiffParams = new DateDiffParams(dateInput, "UTC").invoke();
		if (dateDiffParams.getInputDate() == null) return "";
		return Utilidades.getAdDateFormatted(dateDiffParams.getLocaleObject(),
				dateDiffParams.getInputDate(),
				dateDiffParams.getDiffDays());
	}

	public static Calendar getCalendar(String timezone) {
		TimeZone tz = TimeZone.getTimeZone(timezone);
		return new GregorianCalendar(tz);
	}

	public static String getComCenterDateFormatedString(String date) {

		// The GMT path reads the input as epoch milliseconds; text that does not parse leaves the
		// calendar at the current time, so every difference is zero and the label is "ahora".
		DateDiffParams dateDiffParams = new DateDiffParams(date, "GMT").invoke();
		return Utilidades.getComCenterDateFormatted(dateDiffParams.getLocaleObject(),
				dateDiffParams.getInputDate(),
				dateDiffParams.getDiffSeconds(),
				dateDiffParams.getDiffMinutes(),
				dateDiffParams.getDiffHours(),
				dateDiffParams.getDiffDays());


	}

	public static String getDateFormattedDDMMYYYY(String dateInput) {
		try {
			// Any failure, including null or malformed input, gives an empty string; otherwise the
			// time of day is dropped and only day, month and year are kept.
			Date date = FORMATTERyyyyMMddHHmmss.parse(dateInput);
			return FORMATTERddMMyyyy.format(date);
		} catch (Exception e) {
			return "";
		}
	}

	public static Uri getHelpUri() {
		return Uri.parse("https://support.example/?xtor=cs3-8102-[android]");
	}

	public static String getMonthYear(long millis) {
		// Uses the default locale, so the month abbreviation follows the device language.
		return new SimpleDateFormat("MMM yyyy", Locale.getDefault()).format(new Date(millis));
	}

	public static String getSpanishCurrencyString(String amount) {
		try {

			// With zero fraction digits the amount is rounded to whole units in DecimalFormat's
			// default HALF_EVEN mode, so 12.5 prints as 12 and 13.5 as 14; non-numeric text throws
			// NumberFormatException, a subclass of IllegalArgumentException, and is returned
			// unchanged.
			NumberFormat numberFormat = NumberFormat.getCurrencyInstance(new Locale("es", "ES"));
			numberFormat.setParseIntegerOnly(true);
			numberFormat.setMinimumFractionDigits(0);
			numberFormat.setMaximumFractionDigits(0);

			return numberFormat.format(Double.valueOf(amount));
		} catch (IllegalArgumentException e) {
			return amount;
		}
	}

	/**
	 * Hides the keyboard if its open in the {@link Activity}.
	 */
	public static void hideKeyboard(Activity activity) {
		try {
			// With no focused view, getCurrentFocus returns null; the exception this raises is
			// swallowed, so the call does nothing.
			KeyboardHide(activity, activity.getCurrentFocus().getWindowToken());
		} catch (Exception e) {
		}
	}

	public static boolean isKeyboardShown(Context context, View view) {

		if (context != null && view != null) {
			WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(view);
			// Reads IME visibility from the root window insets; a view that is not attached has no
			// insets and yields false.
			return insets != null && insets.isVisible(WindowInsetsCompat.Type.ime());
		}

		return false;
	}

	public static boolean isLowMemoryDevice() {
		return Constantes.deviceMemory <= DEVICE_HEAP_MEMORY_LIMIT;
	}

	public static boolean isNetworkConnected(Context context) {

		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		return activeNetwork != null && activeNetwork.isConnected();
	}

	/**
	 * Now as an ISO 8601 local date and time (2026-01-31T10:00:00), the form of the push SDK's date
	 * fields.
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getDateTimeISO8601() {
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
	}

	public static boolean isTablet(Context context) {
		try {
			// A configuration with no isTablet value throws NotFoundException, which is read as
			// not a tablet.
			return context.getResources().getBoolean(R.bool.isTablet);
		} catch (Resources.NotFoundException e) {
			return false;
		}

	}

	public static boolean isVeryLowMemoryDevice() {
		return Constantes.deviceMemory <= DEVICE_VERY_LOW_HEAP_MEMORY_LIMIT;
	}

	/**
	 * makes html links clickable in a {@link TextView}
	 **/
	public static void makeTextViewLinksClickable(TextView textView) {
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	public static void openHelpIntent(final Activity activity) {
		final CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();
		// The Custom Tab gets the app's blue toolbar, shows the page title and hides the URL bar
		// on scroll.
		intentBuilder.setToolbarColor(ContextCompat.getColor(activity, R.color.blue));
		intentBuilder.setShowTitle(true);
		intentBuilder.enableUrlBarHiding();
		CustomTabsIntent customTabsIntent = intentBuilder.build();
		// The lambda handed to the helper opens the help URI with a plain ACTION_VIEW intent
		// instead of a Custom Tab.
		CustomTabActivityHelper.openCustomTab(activity, customTabsIntent, getHelpUri(), (activity1, uri) -> activity1.startActivity(new Intent(Intent.ACTION_VIEW, uri)));
	}

	public static void removeTextViewLinkUnderline(TextView textView) {
		// The text is copied into a new SpannableString so its spans can be swapped, then written
		// back; the movement method is not touched, so links respond to taps only if
		// makeTextViewLinksClickable was also called.
		Spannable spannableString = new SpannableString(textView.getText());
		URLSpan[] spans = spannableString.getSpans(0, spannableString.length(), URLSpan.class);

		for (URLSpan span : spans) {
			int start = spannableString.getSpanStart(span);
			int end = spannableString.getSpanEnd(span);
			spannableString.removeSpan(span);
			// Start and end are read before removeSpan because the span no longer has a position
			// once removed; the replacement keeps the URL and the range.
			span = new URLSpanNoUnderline(span.getURL());
			spannableString.setSpan(span, start, end, 0);
		}

		textView.setText(spannableString);
	}

	public static String stringEscapeQuot(String str) {
		if (str == null) {
			return "";
		}
		// "&" is replaced first so the "&" inside "&quot;" is not escaped again: a"b&c becomes
		// a&quot;b&amp;c.
		return str.replace("&", "&amp;").replace("\"", "&quot;");
	}

	public static void trimMemoryIfRequired(WeakReference<Context> context) {
		if (context.get() != null) {
			try {
				ActivityManager manager = (ActivityManager) context.get().getSystemService(Context.ACTIVITY_SERVICE);
				ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
				manager.getMemoryInfo(info);

				// Total heap as a percentage of the system low-memory threshold: 140 MB against
				// 200 MB gives 70, which clears only Glide's bitmap pool, while 80 or more clears
				// all Glide memory caches and lowers its memory category.
				int memoryUsed = (int) (Runtime.getRuntime().totalMemory() * 100L / info.threshold);

				if (memoryUsed >= 70 && memoryUsed < 80) {
					Glide.get(context.get()).getBitmapPool().clearMemory();
				} else if (memoryUsed >= 80) {
					Glide.get(context.get()).clearMemory();
					Glide.get(context.get()).setMemoryCategory(MemoryCategory.LOW);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public static void KeyboardShow(Context contexto, TextInputLayout editText) {
		if (editText != null) {
			InputMethodManager imm = (InputMethodManager) contexto.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) imm.showSoftInput(editText.getEditText(), InputMethodManager.SHOW_IMPLICIT);
		}
	}

	private static String getAdDateFormatted(Locale localeObject, Date inputDate, long diffDays) {
		// diffDays counts whole 24-hour periods, not calendar days: 23 hours ago gives 0 and
		// prints the time, 30 hours ago gives 1 and prints "ayer", and 50 hours ago prints day and
		// short month; a future date gives a negative value and prints the time.
		if (diffDays > 1) {
			return new SimpleDateFormat("dd MMM", localeObject).format(inputDate);
		} else if (diffDays == 1) {
			return "ayer";
		} else {
			return new SimpleDateFormat("HH:mm", localeObject).format(inputDate);
		}
	}

	private static String getComCenterDateFormatted(Locale localeObject, Date inputDate, long diffSeconds, long diffMinutes, long diffHours, long diffDays) {
		// The largest unit is tested first, and each smaller one is already a remainder, so 1 h 5
		// min ago prints the time and 5 min 30 s ago prints "5 min"; a future date makes every
		// component negative and prints "ahora".
		if (diffDays >= 1) {
			if (diffDays == 1) {
				return "ayer";
			} else {
				return new SimpleDateFormat("dd MMMM", localeObject).format(inputDate);
			}

		} else if (diffHours >= 1) {
			return new SimpleDateFormat("HH:mm", localeObject).format(inputDate);
		} else if (diffMinutes >= 1) {
			return String.valueOf(diffMinutes) + " min";
		} else if (diffSeconds >= 1) {
			return String.valueOf(diffSeconds) + " seg";
		} else {
			return "ahora";
		}
	}

	@SuppressLint("ParcelCreator")
	private static class URLSpanNoUnderline extends URLSpan {

		URLSpanNoUnderline(String url) {
			super(url);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			// Keeps the link color and the rest of URLSpan's styling and only turns off the
			// underline.
			ds.setUnderlineText(false);
		}
	}

	/**
	 * Getters are meaningful only after invoke; if the text path fails to parse, the date stays
	 * null and every difference stays zero.
	 */
	private static class DateDiffParams {
		private final String input;
		private final String systemTimeZoneName;
		private long diffDays;
		private long diffHours;
		private long diffMinutes;
		private long diffSeconds;
		private Date inputDate;
		private Locale localeObject;

		public DateDiffParams(String input, String systemTimeZoneName) {
			this.input = input;
			this.systemTimeZoneName = systemTimeZoneName;
		}

		public long getDiffDays() {
			return diffDays;
		}

		public long getDiffHours() {
			return diffHours;
		}

		public long getDiffMinutes() {
			return diffMinutes;
		}

		public long getDiffSeconds() {
			return diffSeconds;
		}

		public Date getInputDate() {
			return inputDate;
		}

		public Locale getLocaleObject() {
			return localeObject;
		}

		public DateDiffParams invoke() {
			localeObject = new Locale("es");

			Calendar cal = getCalendar(systemTimeZoneName);
			// The current instant is read before the calendar is reused for the input, since
			// setTimeInMillis overwrites it.
			Date hoy = cal.getTime();

			if ("GMT".equals(systemTimeZoneName)) {
				try {
					cal.setTimeInMillis(Long.parseLong(input));
				} catch (Exception e) {
					e.printStackTrace();
				}
				inputDate = cal.getTime();
			} else {
				try {
					inputDate = FORMATTERyyyyMMddHHmmss.parse(input);
				} catch (ParseException e) {
					e.printStackTrace();
					return this;
				}
			}

			// Example: 90,061,000 ms gives 1 day, 1 hour, 1 minute and 1 second, each smaller unit
			// being what remains within the next larger one.
			long diff = hoy.getTime() - inputDate.getTime();
			diffSeconds = (diff / 1000) % 60;
			diffMinutes = (diff / (60 * 1000) % 60);
			diffHours = (diff / (60 * 60 * 1000) % 24);
			diffDays = diff / (24 * 60 * 60 * 1000);

			return this;
		}
	}

}
