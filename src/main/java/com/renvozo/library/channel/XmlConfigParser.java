/*
 * Parses a resources XML document with a pull parser into a map keyed "tag/name", storing bool as
 * Boolean, string as String, dimen and fraction as the packed int from DimensionParser, color and
 * integer as Integer, string-array and array as String[] and integer-array as int[].
 * parseResources finds the root, parseChildren hands every nested start tag to parseElement, and
 * parseElement reads that element's content itself, moving the parser to its end tag. Errors
 * inside one element are logged and that element skipped, while malformed XML elsewhere propagates
 * from parseResources.
 */
package com.renvozo.library.channel;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

final class XmlConfigParser {

    static String joinKey(@NonNull String type, @NonNull String name) {
        // ("dimen", "margin") gives "dimen/margin"; a null name gives "dimen/null".
        return type + '/' + name;
    }

    public static void parseResources(InputStream inputStream, Map<String, Object> values) throws
            IOException, XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(inputStream, "utf-8");
        int type;
        // Skips the prolog, comments and whitespace up to the first start tag.
        while ((type = parser.next())
               != XmlPullParser.START_TAG
               && type != XmlPullParser.END_DOCUMENT) {
        }
        // Any other root element, or an empty document, adds nothing without error.
        if (type == XmlPullParser.START_TAG
            && "resources".equals(parser.getName())) {
            parseChildren(parser, values);
        }
    }

    private static void parseChildren(XmlPullParser parser, Map<String, Object> values)
            throws IOException,
                   XmlPullParserException {
        // Stops at the end tag at the root's depth; start tags at any depth reach parseElement, so
        // children of an unrecognised tag are still visited.
        final int outerDepth = parser.getDepth();
        int type;
        while ((type = parser.next())
               != XmlPullParser.END_DOCUMENT
               && (type != XmlPullParser.END_TAG
                   || parser.getDepth() > outerDepth)) {
            if (type == XmlPullParser.START_TAG) {
                parseElement(parser, values);
            }
        }
    }

    private static String[] readStringArray(XmlPullParser parser) throws IOException,
            XmlPullParserException {
        final int outerDepth = parser.getDepth();
        ArrayList<String> list = new ArrayList<String>();
        int type;
        while ((type = parser.next())
               != XmlPullParser.END_DOCUMENT
               && (type != XmlPullParser.END_TAG
                   || parser.getDepth() > outerDepth)) {
            // Only item children are collected; an item containing child elements makes nextText
            // throw, which drops the whole array in parseElement.
            if (type == XmlPullParser.START_TAG
                && "item".equals(parser.getName())) {
                list.add(parser.nextText());
            }
        }
        // No items gives an empty array, which is stored, unlike the JSON path that skips empty
        // arrays.
        return list.toArray(new String[0]);
    }

    private static void parseElement(XmlPullParser parser, Map<String, Object> values) {
        try {
            String type = parser.getName();
            String name = parser.getAttributeValue(null, "name");

            String key = joinKey(type, name);
            // channel_id is matched by name on any tag before the type switch; a string tag named
            // channel_id with text " abc " stores "abc" under "channel" and "string/channel_id",
            // and an empty element stores nothing.
            if ("channel_id".equals(name)) {
                String valueTemp = parser.nextText();
                if (!TextUtils.isEmpty(valueTemp)) {
                    valueTemp = valueTemp.trim();
                    values.put("channel", valueTemp);
                    values.put(key, valueTemp);
                }
                return;
            }

            switch (type) {
                case "bool":
                    // Any text other than "true", ignoring case, gives false.
                    values.put(key, Boolean.parseBoolean(parser.nextText()));
                    break;
                case "string":
                    // Kept untrimmed, unlike channel_id.
                    values.put(key, parser.nextText());
                    break;
                case "fraction":
                case "dimen":
                    String value = parser.nextText();
                    if (value != null) {
                        // requireUnit is true, so a unit-less value throws and is skipped by the
                        // catch below; data is copied out at once because the returned object is
                        // shared and overwritten by the next parse.
                        DimensionValue result = DimensionParser.parseDimension(type, value, true);
                        if (result != null) {
                            values.put(key, result.data);
                        }
                    }
                    break;
                case "color":
                    value = parser.nextText();
                    if (value != null) {
                        // Invalid color text throws IllegalArgumentException and the entry is
                        // skipped.
                        values.put(key, Color.parseColor(value));
                    }
                    break;
                case "integer":
                    // No trimming, so text such as " 5" throws NumberFormatException and the entry
                    // is skipped.
                    values.put(key, Integer.valueOf(parser.nextText()));
                    break;
                case "string-array":
                case "array":
                    // Both tags share the "array/" prefix, so a string-array named x is read back
                    // as "array/x".
                    values.put(joinKey("array", name), readStringArray(parser));
                    break;
                case "integer-array":
                    values.put(key, readIntArray(parser));
                    break;
            }
        } catch (Exception e) {
            // Logging here lets parseChildren continue with the next element.
            Log.e("Eva", "ResourcesParser failed.", e);
        }
    }

    private static int[] readIntArray(XmlPullParser parser) throws IOException,
            XmlPullParserException {

        final int outerDepth = parser.getDepth();
        ArrayList<Integer> list = new ArrayList<Integer>();
        int type;
        while ((type = parser.next())
               != XmlPullParser.END_DOCUMENT
               && (type != XmlPullParser.END_TAG
                   || parser.getDepth() > outerDepth)) {
            if (type == XmlPullParser.START_TAG
                && "item".equals(parser.getName())) {
                try {
                    // One non-numeric item rethrows and drops the whole array in parseElement.
                    list.add(Integer.valueOf(parser.nextText()));
                } catch (NumberFormatException nfe) {
                    throw nfe;
                }
            }
        }
        int[] result = new int[list.size()];
        for (int i = 0; i < list.size(); i++) {
            result[i] = list.get(i);
        }
        return result;
    }
}
