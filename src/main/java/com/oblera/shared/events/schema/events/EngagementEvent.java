package com.oblera.shared.events.schema.events;

import com.google.gson.annotations.SerializedName;
import com.oblera.shared.events.schema.EventType;
import com.oblera.shared.events.schema.objects.Content;
import com.oblera.shared.events.schema.objects.Device;
import com.oblera.shared.events.schema.objects.Provider;
import com.oblera.shared.events.schema.objects.SchemaObjectWithType;
import com.oblera.shared.events.schema.objects.Tracker;

import java.util.List;

/**
 * Fires whenever a user makes gestures on a content object (e.g. article, classified ad). The event can contain any
 * number of engagement gestures in a time span.
 */
public class EngagementEvent extends TrackerEvent {

    public List<EngagementEvent.Element> elements;
    public Integer duration; //in milliseconds
    public Action action;
    public Integer scrollPosition; // the UI y-offset value for ContentView or ListView

    public EngagementEvent(Provider provider, SchemaObjectWithType object, Device device, Tracker tracker) {
        super(EventType.Engagement, provider, device, tracker);
        // Replaces TrackerEvent's schema, which was set in super.
        this.schema = "http://schema.oblera.com/events/engagement-event.json/121.json";
        this.object = object;
    }

    public enum Action {
        Click, // some simple action, press a button, choose a tab
        Zoom, // in/out action, using double tap, pinch or button
        Pinch, // same as Zoom but using only pinch
        Swipe, // panning horizontally through a gallery
        Drag, // panning around in a picture
        Drop, // stop panning
        Spin, // rotating a 360 picture
        Scroll
    }

    /**
     * Lowercase because the name goes straight into the Element id.
     */
    public enum ElementType {
        content,
        article,
        classified,
        product,
        listing
    }

    /**
     * Non-static, so an Element can only be created from an EngagementEvent instance, e.g.
     * event.new Element(...).
     */
    public class Element {
        @SerializedName("@id")
        String id;
        public Content target;
        public Integer duration; //in milliseconds

        /**
         * target is not set here and stays null unless assigned afterwards.
         */
        public Element(EngagementEvent.ElementType type, String contentId, String objId, Integer duration) {
            // article, "123" and "img1" give "sdrn:oblera:article:123:element:img1". A null
            // type throws, and a null id part becomes "null".
            id = "sdrn:oblera:" + type.toString() + ":" + contentId + ":element:" + objId;
            this.duration = duration;
        }
    }
}
