/*
 * Shared formatting helpers for the ad mappers: relative publish dates, localized prices and
 * absolute image URLs. The Context is held weakly and re-read on every call; once it is cleared,
 * dates fall back to the day-month pattern and prices to String.valueOf of the raw Double.
 */
package com.pelvoria.segundamano.adDetail;

import android.content.Context;

import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.error.ErrorTracking;

import java.lang.ref.WeakReference;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

class AdModelMapper {

    private ErrorTracking errorTracking;
    private WeakReference<Context> contextRef;
    private DateTimeFormatter dateFormatter = DateTimeFormat.forPattern("dd MMM");

    AdModelMapper(WeakReference<Context> context, ErrorTracking errorTracking) {
        this.contextRef = context;
        // A null tracker becomes a no-op, so formatPrice can report errors without a null check.
        this.errorTracking = errorTracking != null ? errorTracking : (e) -> {};
    }

    String formatDate(long millis) {
        String result = dateFormatter.print(millis);

        DateTime today = new DateTime().withTimeAtStartOfDay();
        DateTime yesterday = new DateTime().minusDays(1).withTimeAtStartOfDay();
        DateTime instant = new DateTime(millis);

        // isAfter is strict: an instant exactly at today's midnight takes the yesterday branch,
        // and one exactly at yesterday's midnight keeps "dd MMM". Later instants show "HH:mm" in
        // the default locale, e.g. "14:05".
        if (instant.isAfter(today)) {
            result = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(instant.toDate());
        } else if (instant.isAfter(yesterday)) {
            if (contextRef != null) {
                Context context = contextRef.get();
                if (context != null) {
                    result = context.getString(R.string.yesterday);
                }
            }
        }

        return result;
    }

    String formatPrice(Double priceDouble) {
        // Fallback when no Context is available: a null price gives "null" and 12.5 gives "12.5".
        String price = String.valueOf(priceDouble);

        try {
            if (contextRef != null) {
                Context context = contextRef.get();
                if (context != null) {
                    price = formatPriceWithContext(priceDouble, context);
                }
            }
        } catch (NumberFormatException e) {
            errorTracking.trackError(e);
        }

        return price;
    }

    private String formatPriceWithContext(Double priceNumber, Context context) {
        if (priceNumber != null) {
            // Zero and negative prices both show the free label, and null shows the unknown label.
            boolean isFreePrice = priceNumber <= 0;
            return isFreePrice ? context.getString(R.string.ad_free) :
                    String.format(context.getString(R.string.ad_price), formatNumber(priceNumber));
        } else {
            return context.getString(R.string.ad_unknown);
        }
    }

    protected String formatNumber(Number number) {
        NumberFormat formatter = DecimalFormat.getInstance();
        // FLOOR with no fraction digits drops the decimals, so 99.99 becomes "99"; grouping
        // follows the default locale.
        formatter.setRoundingMode(RoundingMode.FLOOR);
        formatter.setMinimumFractionDigits(0);
        formatter.setMaximumFractionDigits(0);
        return formatter.format(number);
    }

    String toAbsoluteUrl(String url) {
        // The prefix is added only when the url lacks it, so mapping an already absolute URL
        // leaves it unchanged; subclasses choose the prefix by overriding getUrlPrefix.
        return url == null ? null : (url.startsWith(getUrlPrefix()) ? url : getUrlPrefix().concat(url));
    }

    protected String getUrlPrefix() {
        return Constants.largeImagesUrl;
    }
}
