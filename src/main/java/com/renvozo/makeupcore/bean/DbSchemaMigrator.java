/*
 * Brings an existing database up to the current greenDAO schema: createOrMigrateTables first
 * creates any tables that are absent, then walks every DAO config in the map from
 * DaoConfigProvider and adds each entity property whose column the live table lacks, using
 * sqlTypeOf to pick the SQL type. Column lists come from an empty query on each table. If adding
 * columns fails for any table, all tables are dropped and recreated, so stored rows are lost in
 * that case.
 */
package com.renvozo.makeupcore.bean;

import android.database.Cursor;
import android.support.annotation.NonNull;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupcore.bean.dao.MakeupDaoMaster;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * 缺失的表在 create 时生成，已有的表在 migrate 时补齐缺失的列
 */
@SuppressWarnings("ALL")
public class DbSchemaMigrator {
    private static String logTag = "GREENDAO";

    public DbSchemaMigrator() {
    }

    /**
     * Column type for added columns: integral and boolean types become INTEGER, float and double
     * become REAL, and everything else, including byte arrays, becomes TEXT.
     */
    private static String sqlTypeOf(Property p) {
        Class<?> type = p.type;
        if (type.equals(Long.TYPE) || type.equals(Long.class) || type.equals(Integer.TYPE) ||
                type.equals(Integer.class)
                || type.equals(Short.TYPE) || type.equals(Short.class) ||
                type.equals(Byte.TYPE) || type.equals(Byte.class) || type.equals(Boolean.TYPE) ||
                type.equals(Boolean.class)) {
            return "INTEGER";
        }
        if (type.equals(Float.TYPE) || type.equals(Float.class) || type.equals(Double.TYPE) ||
                type.equals(Double.class)) {
            return "REAL";
        }
        return "TEXT";
    }

    /**
     * Reads the table's current column names by running a query with limit 0, which returns no
     * rows but still reports the columns; a query error is printed and rethrown, and a cursor with
     * no columns yields an empty list.
     */
    private static List<String> getColumnNames(Database db, @NonNull DaoConfig config) {
        Cursor cursor = null;
        List<String> columns = null;
        try {
            cursor = db.rawQuery("SELECT * FROM " + config.tablename + " limit 0", null);
            if (cursor != null && cursor.getColumnCount() > 0) {
                columns = Arrays.asList(cursor.getColumnNames());
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (columns == null) {
                columns = new ArrayList<>();
            }
        }
        return columns;
    }

    public static void createOrMigrateTables(Database db) {
        // Creation must come first so that the column check below finds every table; the true flag
        // is greenDAO's if-not-exists option, leaving existing tables and their data in place.
        MakeupDaoMaster.createAllTables(db, true);
        migrateAllTables(db);
    }

    private static void addMissingColumns(Database db, Class<? extends AbstractDao<?, ?>>
            daoClasses, DaoConfig config) {
        List<String> columns = getColumnNames(db, config);
        Property[] props = config.properties;
        for (int i = 0; i < props.length; i++) {
            Property property = props[i];
            String columnDesc = sqlTypeOf(property);
            // Matching is an exact, case-sensitive List.contains; for a Long property whose column
            // COUNT the table lacks, the statement becomes ALTER TABLE T ADD COLUMN 'COUNT'
            // INTEGER.
            if (!columns.contains(property.columnName)) {
                String sql = "ALTER TABLE " + config.tablename
                        + " ADD COLUMN "
                        + "'" + property.columnName + "'"

                        + " " + columnDesc;
                Debug.c(logTag, sql);
                db.execSQL(sql);
            }
        }
    }

    private static void migrateAllTables(Database db) {
        Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> map = new DaoConfigProvider(null).getDaoConfigMap();
        if (map != null && map.size() > 0) {
            try {

                for (Map.Entry<Class<? extends AbstractDao<?, ?>>, DaoConfig> next : map.entrySet()) {
                    addMissingColumns(db, next.getKey(), next.getValue());
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Falls back to a full rebuild: columns already added before the failure are
                // discarded together with all rows.
                MakeupDaoMaster.dropAllTables(db, true);
                MakeupDaoMaster.createAllTables(db, true);
            }
        }
    }
}
