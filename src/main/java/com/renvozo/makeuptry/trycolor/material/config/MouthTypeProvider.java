/*
 * Returns a fixed two-item list, MOIST then MATT, built with Arrays.asList, so callers cannot add
 * or remove entries.
 */
package com.renvozo.makeuptry.trycolor.material.config;

import com.renvozo.makeupeditor.configuration.MouthType;

import java.util.Arrays;
import java.util.List;

/**
 * 口红试色页面的口红类型
 *
 * */
public class MouthTypeProvider {

    public static List<MouthType> getMouthTypes() {
        return Arrays.asList(MouthType.MOIST, MouthType.MATT);
    }

}
