/*
 * Read-only view of an item with an id, name, image, type, integration names and price, all as
 * strings or string lists.
 */
package com.oblera.domain.messaging.model;

import java.util.List;

public interface ItemDataUi {
    String getItemId();

    String getItemName();

    String getItemImage();

    String getItemType();

    List<String> getItemIntegrationList();

    String getItemPrice();
}
