package com.renvozo.makeupcore.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.renvozo.makeupcore.bean.SkinDetectorWifiBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SKIN_DETECTOR_WIFI_BEAN".
 */
public class SkinDetectorWifiBeanDao extends AbstractDao<SkinDetectorWifiBean, String> {

    public static final String TABLENAME = "SKIN_DETECTOR_WIFI_BEAN";

    /** Properties of entity SkinDetectorWifiBean, for queries. */
    public static class Properties {
        public final static Property ssid = new Property(0, String.class, "ssid", true, "SSID");
        public final static Property pasword = new Property(1, String.class, "pasword", false, "PASWORD");
        public final static Property connectTime = new Property(2, long.class, "connectTime", false, "CONNECT_TIME");
    }

    public SkinDetectorWifiBeanDao(DaoConfig config) {
        super(config);
    }

    public SkinDetectorWifiBeanDao(DaoConfig config, MakeupDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"SKIN_DETECTOR_WIFI_BEAN\" (" +
                "\"SSID\" TEXT PRIMARY KEY NOT NULL," +
                "\"PASWORD\" TEXT," +
                "\"CONNECT_TIME\" INTEGER NOT NULL);");
    }

    /** Drops the table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SKIN_DETECTOR_WIFI_BEAN\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SkinDetectorWifiBean entity) {
        stmt.clearBindings();
        String ssid = entity.getSsid();
        if (ssid != null) {
            stmt.bindString(1, ssid);
        }
        String pasword = entity.getPasword();
        if (pasword != null) {
            stmt.bindString(2, pasword);
        }
        stmt.bindLong(3, entity.getConnectTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SkinDetectorWifiBean entity) {
        stmt.clearBindings();
        String ssid = entity.getSsid();
        if (ssid != null) {
            stmt.bindString(1, ssid);
        }
        String pasword = entity.getPasword();
        if (pasword != null) {
            stmt.bindString(2, pasword);
        }
        stmt.bindLong(3, entity.getConnectTime());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public SkinDetectorWifiBean readEntity(Cursor cursor, int offset) {
        SkinDetectorWifiBean entity = new SkinDetectorWifiBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SkinDetectorWifiBean entity, int offset) {
        entity.setSsid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setPasword(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setConnectTime(cursor.getLong(offset + 2));
    }

    @Override
    protected final String updateKeyAfterInsert(SkinDetectorWifiBean entity, long rowId) {
        return entity.getSsid();
    }

    @Override
    public String getKey(SkinDetectorWifiBean entity) {
        return entity != null ? entity.getSsid() : null;
    }

    @Override
    public boolean hasKey(SkinDetectorWifiBean entity) {
        return entity.getSsid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
