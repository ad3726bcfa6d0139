/*
 * Supplies a default getItemType result for any ItemDataUi, which is always null.
 */
package com.oblera.domain.messaging.model;

public final class ItemDataUiDefaults {

    public static String $default$getItemType(ItemDataUi this_){
        return null;
    }
}
