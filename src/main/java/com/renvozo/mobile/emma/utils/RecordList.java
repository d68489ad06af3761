package com.renvozo.mobile.emma.utils;

import java.util.ArrayList;

/**
 * The device's usage records in the order they were read.
 */
public class RecordList<T> extends ArrayList<T> {
}
