/*
 * Rewrites an image URL whose path holds a "/WxH|WxH.../" segment so that it names just one size:
 * low keeps the entry with the smallest width, best the one with the largest. For example,
 * ".../200x150|800x600/..." becomes ".../200x150/..." or ".../800x600/...". A URL without such a
 * segment comes back unchanged.
 */
package com.pelvoria.segundamano.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageSizeChooser {
    /**
     * Matches the entire slash-delimited list of sizes; the first match is the one that gets
     * replaced.
     */
    private static final Pattern PATTERN            = Pattern.compile("/((\\|?)(\\d+)x(\\d+))+/");
    /**
     * Matches one WxH entry at a time inside the segment found by PATTERN, capturing the width in
     * group 3 and the height in group 4.
     */
    private static final Pattern RESOLUTION_PATTERN = Pattern.compile("((\\|?)(\\d+)x(\\d+))");

    public static String low(String url) {
        Matcher matcherBig  = PATTERN.matcher(url);

        if (matcherBig.find()) {
            Matcher matcher      = RESOLUTION_PATTERN.matcher(matcherBig.group());
            String lowestImage   = "";
            int minimumValue     = Integer.MAX_VALUE;
            int width;

            while (matcher.find()) {
                // A width with more digits than an int can hold makes parseInt throw
                // NumberFormatException.
                width = Integer.parseInt(matcher.group(3));

                // With <=, the later of two equal widths wins; PATTERN matched at least one entry,
                // so lowestImage never stays empty.
                if (width <= minimumValue) {
                    lowestImage = matcher.group(3) + "x" + matcher.group(4);
                    minimumValue= width;
                }
            }

            url = matcherBig.replaceFirst("/" + lowestImage + "/");
        }

        return url;
    }


    public static String best(String url) {
        Matcher matcherBig  = PATTERN.matcher(url);

        if (matcherBig.find()) {
            Matcher matcher      = RESOLUTION_PATTERN.matcher(matcherBig.group());
            String bestImage     = "";
            int maximumValue     = Integer.MIN_VALUE;
            int width;

            while (matcher.find()) {
                width = Integer.parseInt(matcher.group(3));

                // With >=, the later of two equal widths wins, as in low.
                if (width >= maximumValue) {
                    bestImage   = matcher.group(3) + "x" + matcher.group(4);
                    maximumValue= width;
                }
            }

            url = matcherBig.replaceFirst("/" + bestImage + "/");
        }

        return url;
    }
}
