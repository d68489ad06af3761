/*
 * Reads every ThemeMakeupWeight row through the greenDAO DAO from MakeupDaoManager.
 */
package com.renvozo.makeupeditor.theme.repo;

import com.renvozo.makeupcore.bean.MakeupDaoManager;
import com.renvozo.makeupcore.bean.ThemeMakeupWeight;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class WeightRepository {

    public static List<ThemeMakeupWeight> findAll() {

        // No filter or order is applied, so row order is whatever the database returns.
        return newQuery().list();
    }

    private static QueryBuilder<ThemeMakeupWeight> newQuery() {

        return MakeupDaoManager.getThemeMakeupWeightDao().queryBuilder();
    }
}
