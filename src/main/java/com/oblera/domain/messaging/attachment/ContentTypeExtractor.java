/*
 * Declares an empty interface with no methods.
 */
package com.oblera.domain.messaging.attachment;

public interface ContentTypeExtractor {
}
