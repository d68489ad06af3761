/*
 * Declares HomeMarker, an empty public class with no members.
 */
package com.renvozo.mtmfgj.home;

public class HomeMarker {
}
