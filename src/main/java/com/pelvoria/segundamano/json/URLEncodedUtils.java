package com.pelvoria.segundamano.json;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

import org.apache.http.NameValuePair;
import org.apache.http.annotation.Immutable;
import org.apache.http.message.BasicNameValuePair;

/**
 * Utility class for URL encoded forms.
 *
 */
@Immutable
public class URLEncodedUtils {
    /**
     * Parses a query string passed from the client to the
     * server and builds a <code>List&lt;NameValuePair&gt;</code> collection.
     * Query string parameters are separated by the ampersand ('&amp;')
     * character. During the parsing all parameters are URL decoded.
     *
     * @param uri the request URI.
     * @param charset the charset to use when decoding the parameters.
     * @return a list of parsed <code>NameValuePair</code> parameters
     */
    public static List<NameValuePair> a(
            final URI uri, final String charset) {
        // The immutable empty list returned when there is no query must not be added to by
        // callers.
        List<NameValuePair> result = Collections.emptyList();
        final String query = uri.getRawQuery();
        if (query != null && query.length() > 0) {
            result = new ArrayList<NameValuePair>();
            // Splitting runs on the raw, still-encoded query, so an encoded '&' or '=' inside a
            // value does not split it; decoding happens per part afterwards.
            a(result, new Scanner(query), charset);
        }
        return result;
    }

    public static void a(final List<NameValuePair> parameters,
                         final Scanner scanner, final String charset) {

        scanner.useDelimiter("&");
        while (scanner.hasNext()) {
            // split drops trailing empty strings, so "a=" gives one part and a null value, like
            // "a". A lone "=" gives zero parts and "a=b=c" three; both throw.
            final String[] nameValue = scanner.next().split("=");
            if (nameValue.length == 0 || nameValue.length > 2)
                throw new IllegalArgumentException("bad parameter");

            final String name = a(nameValue[0], charset);
            String value = null;
            if (nameValue.length == 2)
                value = a(nameValue[1], charset);
            parameters.add(new BasicNameValuePair(name, value));
        }
    }

    /**
     * Returns a String that is suitable for use as an <code>application/x-www-form-urlencoded</code>
     * list of parameters in an HTTP PUT or HTTP POST.
     *
     * @param parameters  The parameters to include.
     * @param charset The encoding to use.
     * @return An <code>application/x-www-form-urlencoded</code> string
     */
    public static String a(
            final List<? extends NameValuePair> parameters,
            final String charset) {
        final StringBuilder result = new StringBuilder();
        for (final NameValuePair parameter : parameters) {
            final String encodedName = b(parameter.getName(), charset);
            final String value = parameter.getValue();
            // A null value is written as "name=", which parsing reads back as null.
            final String encodedValue = value != null ? b(value, charset) : "";
            if (result.length() > 0)
                result.append("&");
            result.append(encodedName);
            result.append("=");
            result.append(encodedValue);
        }
        return result.toString();
    }


    private static String a(final String content, final String charset) {
        try {
            // A null charset falls back to ISO-8859-1; an unknown charset name surfaces as
            // IllegalArgumentException.
            return URLDecoder.decode(content, charset != null ? charset : "ISO-8859-1");
        } catch (UnsupportedEncodingException problem) {
            throw new IllegalArgumentException(problem);
        }
    }

    private static String b(final String content, final String charset) {
        try {
            // URLEncoder writes spaces as '+', matching form encoding.
            return URLEncoder.encode(content, charset != null ? charset : "ISO-8859-1");
        } catch (UnsupportedEncodingException problem) {
            throw new IllegalArgumentException(problem);
        }
    }
}
