package com.renvozo.business.ads.utils;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads one setting of a DSP bundle node of the ad config: the node's text when the node itself
 * is named like the setting, else its attribute of that name. When neither is there the value
 * found so far (the default) is kept, so callers can fold several nodes into one value.
 */
public class XmlUtils {

    public static String getAttribute(Node node, String name, String defaultValue) {
        if (node == null || name == null) {
            return defaultValue;
        }
        if (name.equals(node.getNodeName())) {
            String text = node.getTextContent();
            return text == null ? defaultValue : text.trim();
        }
        if (node instanceof Element && ((Element) node).hasAttribute(name)) {
            return ((Element) node).getAttribute(name);
        }
        return defaultValue;
    }

    public static String getAttributeValue(Node node, String name, String defaultValue) {
        return getAttribute(node, name, defaultValue);
    }

    public static String getNodeValue(Node node, String name, String defaultValue) {
        return getAttribute(node, name, defaultValue);
    }

    public static String getString(Node node, String name, String defaultValue) {
        return getAttribute(node, name, defaultValue);
    }

    public static String getValue(Node node, String name, String defaultValue) {
        return getAttribute(node, name, defaultValue);
    }

    public static int getInt(Node node, String name, int defaultValue) {
        String value = getAttribute(node, name, null);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
