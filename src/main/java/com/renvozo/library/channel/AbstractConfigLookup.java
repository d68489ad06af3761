/*
 * Empty shared base that both map-backed lookups extend to implement ConfigLookup.
 */
package com.renvozo.library.channel;

abstract class AbstractConfigLookup implements ConfigLookup {





}
