/*
 * Parses date-time strings into Joda DateTime values, using the ISO format without milliseconds
 * unless a formatter is given.
 */
package com.oblera.crossdomain.mappers;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

public class DateMapper {

    public static DateTime map(String stringDateTime) {
        return map(stringDateTime, ISODateTimeFormat.dateTimeNoMillis());
    }

    public static DateTime map(String stringDateTime, DateTimeFormatter dateTimeFormatter) {
        // The formatter is checked before the string, so with both null the formatter message is
        // thrown; text the formatter cannot parse makes Joda throw IllegalArgumentException.
        if (dateTimeFormatter == null) {
            throw new IllegalArgumentException("dateTimeFormatter can not be null");
        }

        if (stringDateTime == null) {
            throw new IllegalArgumentException("stringDateTime can not be null");
        }

        return dateTimeFormatter.parseDateTime(stringDateTime);
    }
}
