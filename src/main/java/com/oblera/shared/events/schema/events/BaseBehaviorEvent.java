/*
 * Adds behavior-event fields to the routable base: a type string written as "@type", a creation
 * time and a list of experiments. The constructor runs the base constructor, then replaces the
 * base schema with the behavior-event schema. Subclasses such as TrackerEvent replace schema again
 * after calling this constructor, so the last assignment wins.
 */
package com.oblera.shared.events.schema.events;

import com.google.gson.annotations.SerializedName;
import com.oblera.shared.events.schema.objects.Experiment;
import com.oblera.shared.events.schema.objects.Provider;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

@SuppressFBWarnings(value = {"UUF_UNUSED_PUBLIC_OR_PROTECTED_FIELD", "URF_UNREAD_PUBLIC_OR_PROTECTED_FIELD"})
public abstract class BaseBehaviorEvent extends BaseRoutableEvent {
    @SerializedName("@type")
    public String type;
    public String creationDate;
    public List<Experiment> experiments;

    public BaseBehaviorEvent(String type, Provider provider) {
        super(provider);
        this.type = type;
        this.schema = "http://schema.oblera.com/events/base-behavior-event.json/11.json";
        // Stamped once, when the event object is built, not when it is published or serialized.
        this.creationDate = formatDate(new GregorianCalendar().getTime());
    }

    // Formats to millisecond precision. The literal 'Z' is correct only because the zone is set to
    // UTC below. A new SimpleDateFormat is made per call because that class is not thread-safe.
    public static String formatDate(Date date) {
        SimpleDateFormat dateFormatGmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        dateFormatGmt.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormatGmt.format(date);
    }
}
