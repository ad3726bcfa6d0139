/*
 * Base class for this package's Jackson serializers; it passes the handled type on to
 * StdSerializer.
 */
package com.pelvoria.segundamano.jsonorg;

import com.fasterxml.jackson.databind.ser.std.StdSerializer;

abstract class JSONBaseSerializer<T> extends StdSerializer<T> {
  protected JSONBaseSerializer(Class<T> type) {
    super(type);
  }
}
