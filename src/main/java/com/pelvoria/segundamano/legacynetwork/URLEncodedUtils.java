package com.pelvoria.segundamano.legacynetwork;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * Utility class for HTTP forms
 */
class URLEncodedUtils {
  /**
   * Builds an x-www-form-urlencoded query string for a collection of {@link NameValuePair}s.
   *
   * @param parameters a list of name-value pairs
   * @param charset the name of the character encoding; ISO-8859-1 is used when {@code null}
   */
  static String buildQueryString(List<? extends NameValuePair> parameters, String charset) {
    StringBuilder result = new StringBuilder();
    for (NameValuePair parameter : parameters) {
      final String encodedName = urlEncode(parameter.getName(), charset);
      final String value = parameter.getValue();
      final String encodedValue = value != null ? urlEncode(value, charset) : "";
      if (result.length() > 0) result.append("&");
      result.append(encodedName);
      result.append("=");
      result.append(encodedValue);
    }
    return result.toString();
  }

  /**
   * Returns a string form of the <code>content</code> string in an
   * <code>application/x-www-form-urlencoded</code>
   * format using the <code>charset</code> encoding scheme to encode the
   * string.
   *
   * @param content <code>String</code> to translate.
   * @param charset The name of a supported character encoding; ISO-8859-1 when {@code null}.
   * @return the translated <code>String</code>.
   */
  private static String urlEncode(String content, String charset) {
    try {
      return URLEncoder.encode(content, charset == null ? "ISO-8859-1" : charset);
    } catch (UnsupportedEncodingException e) {
      throw new IllegalArgumentException(e);
    }
  }
}
