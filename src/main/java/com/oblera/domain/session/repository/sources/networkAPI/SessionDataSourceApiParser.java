/*
 * Turns a 429 HttpException into a TooManyRequestsException, reading the X-RateLimit-Reset header
 * as Unix time in seconds and converting the remaining wait into whole minutes, rounded up. A
 * missing, unparsable or past reset time gives the exception without a wait value.
 */
package com.oblera.domain.session.repository.sources.networkAPI;

import com.renvivan.vibbo.user.auth.TooManyRequestsException;

import java.util.Calendar;
import java.util.TimeZone;

import retrofit2.HttpException;

public class SessionDataSourceApiParser {

    private static final String X_RATE_LIMIT_RESET_HEADER = "X-RateLimit-Reset";
    private static final double SECONDS_IN_MINUTE = 60;

    /**
     * Example: a reset 90 seconds ahead gives 1.5 minutes, rounded up to 2; a reset exactly now
     * gives 0. A past time throws NumberFormatException, so the caller treats it like an
     * unparsable header.
     */
    private Integer calculateDifferenceInMinutesBetweenCurrentDate(long until) throws NumberFormatException {
        long now = Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis() / 1000L;
        long diff = until - now;
        double differenceInMinutes = diff / SECONDS_IN_MINUTE;
        if (differenceInMinutes >= 0) {
            return Double.valueOf(Math.ceil(differenceInMinutes)).intValue();
        }
        throw new NumberFormatException();
    }

    public TooManyRequestsException parseTooManyRequestsException(HttpException exception) {
        if ( exception.response().headers().get(X_RATE_LIMIT_RESET_HEADER) != null) {
            String xRateLimitReset = exception.response().headers().get(X_RATE_LIMIT_RESET_HEADER);
            try {
                return new TooManyRequestsException(calculateDifferenceInMinutesBetweenCurrentDate(Long.parseLong(xRateLimitReset)));
            } catch (NumberFormatException e) {
                return new TooManyRequestsException();
            }
        } else {
            return new TooManyRequestsException();
        }
    }
}
