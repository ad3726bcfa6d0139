/*
 * Converts birth dates between "YYYY-MM-dd" text and a "dd MMM YYYY" display form using two shared
 * Joda formatters, which are immutable. toDisplayDate parses and then formats, so "1990-03-07"
 * becomes "07 Mar 1990" in an English locale.
 */
package com.pelvoria.segundamano.user.accountManagement;

import org.joda.time.DateTime;
import org.joda.time.ReadableInstant;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class BirthDateMapper {

    private static final DateTimeFormatter isoFormatter =
            DateTimeFormat.forPattern("YYYY-MM-dd");
    private static final DateTimeFormatter displayFormatter =
            DateTimeFormat.forPattern("dd MMM YYYY");

    public String formatIso(DateTime dateTime) {
        return isoFormatter.print(dateTime);
    }

    /**
     * Joda throws IllegalArgumentException when the text does not match the pattern.
     */
    public DateTime parseIso(String dateTime) {
        return isoFormatter.parseDateTime(dateTime);
    }


    public String toDisplayDate(String birthDate) {
        return formatDisplay(parseIso(birthDate));
    }

    /**
     * The month abbreviation follows the formatter's locale, which is the default locale here.
     */
    public String formatDisplay(ReadableInstant dateTime) {
        return displayFormatter.print(dateTime);
    }

}
