package com.renvozo.makeupeditor.theme.repo;

import com.renvozo.makeupcore.bean.ThemeMakeupWeight;

import java.util.ArrayList;
import java.util.List;

/**
 * Weights of the theme makeups for the random pick.
 */
public class WeightStore {

    /** Every weight row, as a list the caller may change. */
    public static List<ThemeMakeupWeight> findAll() {
        return new ArrayList<>(WeightRepository.findAll());
    }
}
