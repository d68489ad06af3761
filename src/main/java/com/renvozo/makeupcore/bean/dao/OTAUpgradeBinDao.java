package com.renvozo.makeupcore.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.renvozo.makeupcore.bean.OTAUpgradeBin;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "OTAUPGRADE_BIN".
 */
public class OTAUpgradeBinDao extends AbstractDao<OTAUpgradeBin, Long> {

    public static final String TABLENAME = "OTAUPGRADE_BIN";

    /** Properties of entity OTAUpgradeBin, for queries. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Version_code = new Property(1, String.class, "version_code", false, "VERSION_CODE");
        public final static Property Firmware_detecting_code = new Property(2, String.class, "firmware_detecting_code", false, "FIRMWARE_DETECTING_CODE");
        public final static Property Zip_url = new Property(3, String.class, "zip_url", false, "ZIP_URL");
        public final static Property Update_text = new Property(4, String.class, "update_text", false, "UPDATE_TEXT");
    }

    public OTAUpgradeBinDao(DaoConfig config) {
        super(config);
    }

    public OTAUpgradeBinDao(DaoConfig config, MakeupDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"OTAUPGRADE_BIN\" (" +
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT," +
                "\"VERSION_CODE\" TEXT," +
                "\"FIRMWARE_DETECTING_CODE\" TEXT," +
                "\"ZIP_URL\" TEXT," +
                "\"UPDATE_TEXT\" TEXT);");
    }

    /** Drops the table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"OTAUPGRADE_BIN\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OTAUpgradeBin entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String version_code = entity.getVersion_code();
        if (version_code != null) {
            stmt.bindString(2, version_code);
        }
        String firmware_detecting_code = entity.getFirmware_detecting_code();
        if (firmware_detecting_code != null) {
            stmt.bindString(3, firmware_detecting_code);
        }
        String zip_url = entity.getZip_url();
        if (zip_url != null) {
            stmt.bindString(4, zip_url);
        }
        String update_text = entity.getUpdate_text();
        if (update_text != null) {
            stmt.bindString(5, update_text);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, OTAUpgradeBin entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String version_code = entity.getVersion_code();
        if (version_code != null) {
            stmt.bindString(2, version_code);
        }
        String firmware_detecting_code = entity.getFirmware_detecting_code();
        if (firmware_detecting_code != null) {
            stmt.bindString(3, firmware_detecting_code);
        }
        String zip_url = entity.getZip_url();
        if (zip_url != null) {
            stmt.bindString(4, zip_url);
        }
        String update_text = entity.getUpdate_text();
        if (update_text != null) {
            stmt.bindString(5, update_text);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public OTAUpgradeBin readEntity(Cursor cursor, int offset) {
        OTAUpgradeBin entity = new OTAUpgradeBin();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, OTAUpgradeBin entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVersion_code(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFirmware_detecting_code(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setZip_url(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUpdate_text(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(OTAUpgradeBin entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(OTAUpgradeBin entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(OTAUpgradeBin entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
