/*
 * A tracker-side behavior event that adds device, tracker, content references, intent, location,
 * an object and a page view id. The constructor passes the event type's string up as "@type" and
 * replaces the behavior schema with the tracker schema. It sets only device and tracker;
 * EngagementEvent sets object and overrides schema once more.
 */
package com.oblera.shared.events.schema.events;

import com.oblera.shared.events.schema.EventType;
import com.oblera.shared.events.schema.objects.BaseContent;
import com.oblera.shared.events.schema.objects.Content;
import com.oblera.shared.events.schema.objects.Device;
import com.oblera.shared.events.schema.objects.GeoCoordinates;
import com.oblera.shared.events.schema.objects.Provider;
import com.oblera.shared.events.schema.objects.SchemaObjectWithType;
import com.oblera.shared.events.schema.objects.Tracker;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

@SuppressFBWarnings(value = {"UUF_UNUSED_PUBLIC_OR_PROTECTED_FIELD", "URF_UNREAD_PUBLIC_OR_PROTECTED_FIELD"})
public class TrackerEvent extends BaseBehaviorEvent {

    public Device device;
    public Tracker tracker;
    public BaseContent origin;
    public Content target;
    public EventType intent;
    public GeoCoordinates location;
    public SchemaObjectWithType object;
    public String pageViewId;

    public TrackerEvent(EventType eventType, Provider provider, Device device, Tracker tracker) {
        // The argument is evaluated before super runs, so a null eventType throws before any field
        // is set.
        super(eventType.toString(), provider);
        this.schema = "http://schema.oblera.com/events/tracker-event.json/99.json";
        this.device = device;
        this.tracker = tracker;
    }
}
