/*
 * Abstract immutable model of an integration action, built through a Builder or the create
 * shortcut. It supplies a Gson adapter factory method for JSON. It also implements Diff
 * comparisons in which integrationName identifies an item, while all three values decide whether
 * its contents match.
 */
package com.oblera.domain.messaging.model;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.oblera.domain.messaging.ui.utils.Diff;
import com.oblera.domain.messaging.utils.MessagingExtensionsKt;
import com.oblera.domain.messaging.utils.ObjectsUtilsKt;

@SuppressWarnings("unused")
public abstract class IntegrationAction implements Diff<IntegrationAction> {

    public abstract String label();

    public abstract String hRef();

    @SuppressWarnings("squid:S00100")
    public abstract String integrationName();

    /**
     * Goes through the builder, so a null integrationName throws NullPointerException from the
     * setter.
     */
    public static IntegrationAction create(String label, String hRef, String integrationName){
        return builder()
                .label(label)
                .hRef(hRef)
                .integrationName(integrationName)
                .build();
    }

    public static Builder builder() {
        // Returns a builder with every field unset; calling build() before integrationName is set
        // throws IllegalStateException.
        return new $AutoValue_IntegrationAction.Builder();
    }

    public abstract Builder toBuilder();

    public static TypeAdapter<IntegrationAction> typeAdapter(Gson gson) {
        // Returns a new adapter bound to the given Gson, so string values use that instance's
        // String adapter.
        return new AutoValue_IntegrationAction.GsonTypeAdapter(gson);
    }

    public abstract static class Builder {
        public abstract Builder label(String label);

        public abstract Builder hRef(String href);

        public abstract Builder integrationName(String integrationName);

        public abstract IntegrationAction build();
    }

    @Override
    public boolean areItemsTheSame(IntegrationAction oldItem) {
        // A null old item is never the same item. Otherwise identity rests only on
        // integrationName, so a changed label or hRef still counts as the same item.
        return MessagingExtensionsKt.isNotNull(oldItem)
                && ObjectsUtilsKt.areEquals(oldItem.integrationName(), integrationName());
    }

    @Override
    public boolean areContentsTheSame(IntegrationAction oldItem) {
        // Content equality needs a non-null old item whose label, hRef and integrationName all
        // match this action's values.
        return MessagingExtensionsKt.isNotNull(oldItem) && ObjectsUtilsKt.areEquals(oldItem.label(), label())
                && ObjectsUtilsKt.areEquals(oldItem.hRef(), hRef())
                && ObjectsUtilsKt.areEquals(oldItem.integrationName(), integrationName());
    }
}
