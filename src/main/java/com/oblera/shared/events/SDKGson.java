/*
 * Builds a Gson instance that reads and writes SchemaObjectWithType values polymorphically. On
 * writing, each registered subtype gets an "@type" field holding its simple class name. On
 * reading, that field's value selects which concrete class to instantiate. Only the classes listed
 * here can be resolved this way, so a new schema type must be registered or it cannot be written
 * or read through the base type.
 */
package com.oblera.shared.events;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.typeadapters.RuntimeTypeAdapterFactory;
import com.oblera.shared.events.schema.objects.Account;
import com.oblera.shared.events.schema.objects.Application;
import com.oblera.shared.events.schema.objects.Article;
import com.oblera.shared.events.schema.objects.Attachment;
import com.oblera.shared.events.schema.objects.BaseContent;
import com.oblera.shared.events.schema.objects.BusinessTransaction;
import com.oblera.shared.events.schema.objects.ClassifiedAd;
import com.oblera.shared.events.schema.objects.Confirmation;
import com.oblera.shared.events.schema.objects.Content;
import com.oblera.shared.events.schema.objects.Device;
import com.oblera.shared.events.schema.objects.Discount;
import com.oblera.shared.events.schema.objects.Experiment;
import com.oblera.shared.events.schema.objects.Form;
import com.oblera.shared.events.schema.objects.FrontPage;
import com.oblera.shared.events.schema.objects.GeoCoordinates;
import com.oblera.shared.events.schema.objects.Job;
import com.oblera.shared.events.schema.objects.Listing;
import com.oblera.shared.events.schema.objects.Location;
import com.oblera.shared.events.schema.objects.MarketplaceCategory;
import com.oblera.shared.events.schema.objects.MarketplaceItem;
import com.oblera.shared.events.schema.objects.Message;
import com.oblera.shared.events.schema.objects.NetworkConnectivity;
import com.oblera.shared.events.schema.objects.NotificationContent;
import com.oblera.shared.events.schema.objects.Organization;
import com.oblera.shared.events.schema.objects.Page;
import com.oblera.shared.events.schema.objects.Payment;
import com.oblera.shared.events.schema.objects.PhoneContact;
import com.oblera.shared.events.schema.objects.PostalAddress;
import com.oblera.shared.events.schema.objects.PremiumFeature;
import com.oblera.shared.events.schema.objects.Property;
import com.oblera.shared.events.schema.objects.Provider;
import com.oblera.shared.events.schema.objects.Rating;
import com.oblera.shared.events.schema.objects.RatingResult;
import com.oblera.shared.events.schema.objects.SchemaObjectWithType;
import com.oblera.shared.events.schema.objects.Subscription;
import com.oblera.shared.events.schema.objects.Tracker;
import com.oblera.shared.events.schema.objects.TypedContent;
import com.oblera.shared.events.schema.objects.UIElement;
import com.oblera.shared.events.schema.objects.Vehicle;
import com.oblera.shared.events.schema.objects.Video;

/**
 * Holds only a static factory and no state.
 */
public class SDKGson {

    /**
     * Each call builds a new adapter factory and a new Gson instance.
     */
    public static Gson createDBGson() {

        final GsonBuilder builder = new GsonBuilder();
        // Labels come from getSimpleName, so renaming a registered class changes the label it
        // writes, and JSON stored under the old label no longer maps to it. Two registered classes
        // with the same simple name would share one label, which RuntimeTypeAdapterFactory rejects
        // when registering. Error and System are written fully qualified because their simple
        // names clash with java.lang.Error and java.lang.System.
        final RuntimeTypeAdapterFactory<SchemaObjectWithType> generatedAdapter = RuntimeTypeAdapterFactory.of(
                SchemaObjectWithType.class, "@type")
                .registerSubtype(Account.class, Account.class.getSimpleName())
                .registerSubtype(Application.class, Application.class.getSimpleName())
                .registerSubtype(Article.class, Article.class.getSimpleName())
                .registerSubtype(Attachment.class, Attachment.class.getSimpleName())
                .registerSubtype(BaseContent.class, BaseContent.class.getSimpleName())
                .registerSubtype(BusinessTransaction.class, BusinessTransaction.class.getSimpleName())
                .registerSubtype(ClassifiedAd.class, ClassifiedAd.class.getSimpleName())
                .registerSubtype(Confirmation.class, Confirmation.class.getSimpleName())
                .registerSubtype(Content.class, Content.class.getSimpleName())
                .registerSubtype(Device.class, Device.class.getSimpleName())
                .registerSubtype(Discount.class, Discount.class.getSimpleName())
                .registerSubtype(com.oblera.shared.events.schema.objects.Error.class,
                        com.oblera.shared.events.schema.objects.Error.class.getSimpleName())
                .registerSubtype(Experiment.class, Experiment.class.getSimpleName())
                .registerSubtype(Form.class, Form.class.getSimpleName())
                .registerSubtype(FrontPage.class, FrontPage.class.getSimpleName())
                .registerSubtype(GeoCoordinates.class, GeoCoordinates.class.getSimpleName())
                .registerSubtype(Job.class, Job.class.getSimpleName())
                .registerSubtype(Listing.class, Listing.class.getSimpleName())
                .registerSubtype(Location.class, Location.class.getSimpleName())
                .registerSubtype(MarketplaceCategory.class, MarketplaceCategory.class.getSimpleName())
                .registerSubtype(MarketplaceItem.class, MarketplaceItem.class.getSimpleName())
                .registerSubtype(Message.class, Message.class.getSimpleName())
                .registerSubtype(NetworkConnectivity.class, NetworkConnectivity.class.getSimpleName())
                .registerSubtype(NotificationContent.class, NotificationContent.class.getSimpleName())
                .registerSubtype(Organization.class, Organization.class.getSimpleName())
                .registerSubtype(Page.class, Page.class.getSimpleName())
                .registerSubtype(Payment.class, Payment.class.getSimpleName())
                .registerSubtype(PhoneContact.class, PhoneContact.class.getSimpleName())
                .registerSubtype(PostalAddress.class, PostalAddress.class.getSimpleName())
                .registerSubtype(PremiumFeature.class, PremiumFeature.class.getSimpleName())
                .registerSubtype(Property.class, Property.class.getSimpleName())
                .registerSubtype(Provider.class, Provider.class.getSimpleName())
                .registerSubtype(Rating.class, Rating.class.getSimpleName())
                .registerSubtype(RatingResult.class, RatingResult.class.getSimpleName())
                .registerSubtype(Subscription.class, Subscription.class.getSimpleName())
                .registerSubtype(com.oblera.shared.events.schema.objects.System.class,
                        com.oblera.shared.events.schema.objects.System.class.getSimpleName())
                .registerSubtype(Tracker.class, Tracker.class.getSimpleName())
                .registerSubtype(TypedContent.class, TypedContent.class.getSimpleName())
                .registerSubtype(UIElement.class, UIElement.class.getSimpleName())
                .registerSubtype(Vehicle.class, Vehicle.class.getSimpleName())
                .registerSubtype(Video.class, Video.class.getSimpleName());
        // Adding the factory to the builder makes Gson use the "@type" dispatch wherever
        // SchemaObjectWithType is the type being read or written.
        builder.registerTypeAdapterFactory(generatedAdapter);

        // A Gson instance is immutable and thread-safe once created, so callers can share the
        // returned object.
        return builder.create();
    }
}
