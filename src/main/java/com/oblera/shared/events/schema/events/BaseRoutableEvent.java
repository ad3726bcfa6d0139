/*
 * Root of the event hierarchy. It holds the routing fields every event shares and converts events
 * to and from JSON through one shared Gson instance. Field initializers run before any constructor
 * body, so each instance gets a fresh random UUID as its "@id". The schema starts at the routable
 * URL until a subclass constructor overwrites it. deserialize returns null when the JSON is
 * malformed, and it logs that only when a log is supplied.
 */
package com.oblera.shared.events.schema.events;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.oblera.shared.events.log.SPTLog;
import com.oblera.shared.events.schema.objects.Actor;
import com.oblera.shared.events.schema.objects.Provider;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

@SuppressFBWarnings(value = {"UUF_UNUSED_PUBLIC_OR_PROTECTED_FIELD", "URF_UNREAD_PUBLIC_OR_PROTECTED_FIELD"})
public abstract class BaseRoutableEvent {

    public DeployStage deployStage;

    // A single Gson is shared by all events, which works because Gson instances are thread-safe
    // once built.
    protected static final Gson GSON = new Gson();

    public String schema = "http://schema.oblera.com/events/base-routable-event.json/11.json";

    // Used to uniquely identify this specific event.
    @SerializedName("@id")
    public String id = UUID.randomUUID().toString();

    public Provider provider; // Original event source.

    public Actor actor; // Account causing this event.

    // An identifier that helps the consumer differentiate between different deployments of the code that produced the event.
    public String deployTag;

    // When this event was published, formatted as ISO8601 (e.g. "2014-08-15T18:28:00Z").
    public String published;

    public BaseRoutableEvent(Provider provider) {
        this.provider = provider;
    }

    // Only JsonSyntaxException is caught here, so any other exception from Gson reaches the
    // caller.
    public static BaseRoutableEvent deserialize(String json, SPTLog log) {
        BaseRoutableEvent baseRoutableEvent;
        try {
            baseRoutableEvent = GSON.fromJson(json, BaseRoutableEvent.class);
        } catch (JsonSyntaxException jsonSyntaxException) {
            // Callers must check for null, since a syntax error yields no event rather than an
            // exception.
            baseRoutableEvent = null;
            if (log != null) {
                log.d(BaseRoutableEvent.class.getSimpleName(), "Unable to deserialize BaseRoutableEvent");
            }
        }


        return baseRoutableEvent;
    }

    public String serialize() {
        // Gson serializes the runtime class, so subclass fields are written too. With its default
        // settings Gson leaves null fields out of the output.
        return GSON.toJson(this);
    }

    // Unlike BaseBehaviorEvent.formatDate, this drops milliseconds and formats only to the second
    // in UTC.
    public static String formatTimestamp(java.util.Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return simpleDateFormat.format(date);
    }

    // The constants are lowercase so that Gson writes them exactly as "dev", "pre" or "pro".
    public enum DeployStage {
        dev,
        pre,
        pro
    }
}
