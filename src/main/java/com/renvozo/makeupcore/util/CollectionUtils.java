package com.renvozo.makeupcore.util;

/**
 * The collection checks of {@link ListUtils}, under the name that the instrument module uses.
 */
public class CollectionUtils extends ListUtils {
}
