/*
 * Marker event with no fields; ExpressAgent only counts how many arrive.
 */
package com.pelvoria.segundamano.express.lib.domain.model;

public class NewMessageEvent {
}
