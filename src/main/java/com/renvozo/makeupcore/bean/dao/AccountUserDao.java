package com.renvozo.makeupcore.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.renvozo.makeupcore.bean.AccountUser;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ACCOUNT_USER".
 */
public class AccountUserDao extends AbstractDao<AccountUser, Long> {

    public static final String TABLENAME = "ACCOUNT_USER";

    /** Properties of entity AccountUser, for queries. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Avatar = new Property(2, String.class, "avatar", false, "AVATAR");
        public final static Property Birthday = new Property(3, String.class, "birthday", false, "BIRTHDAY");
        public final static Property Gender = new Property(4, Integer.class, "gender", false, "GENDER");
        public final static Property Country_id = new Property(5, Integer.class, "country_id", false, "COUNTRY_ID");
        public final static Property Province_id = new Property(6, Integer.class, "province_id", false, "PROVINCE_ID");
        public final static Property City_id = new Property(7, Integer.class, "city_id", false, "CITY_ID");
        public final static Property Phone = new Property(8, String.class, "phone", false, "PHONE");
    }

    public AccountUserDao(DaoConfig config) {
        super(config);
    }

    public AccountUserDao(DaoConfig config, MakeupDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ACCOUNT_USER\" (" +
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT," +
                "\"NAME\" TEXT," +
                "\"AVATAR\" TEXT," +
                "\"BIRTHDAY\" TEXT," +
                "\"GENDER\" INTEGER," +
                "\"COUNTRY_ID\" INTEGER," +
                "\"PROVINCE_ID\" INTEGER," +
                "\"CITY_ID\" INTEGER," +
                "\"PHONE\" TEXT);");
    }

    /** Drops the table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ACCOUNT_USER\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AccountUser entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(3, avatar);
        }
        String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(4, birthday);
        }
        Integer gender = entity.getGender();
        if (gender != null) {
            stmt.bindLong(5, gender);
        }
        Integer country_id = entity.getCountry_id();
        if (country_id != null) {
            stmt.bindLong(6, country_id);
        }
        Integer province_id = entity.getProvince_id();
        if (province_id != null) {
            stmt.bindLong(7, province_id);
        }
        Integer city_id = entity.getCity_id();
        if (city_id != null) {
            stmt.bindLong(8, city_id);
        }
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(9, phone);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AccountUser entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(3, avatar);
        }
        String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(4, birthday);
        }
        Integer gender = entity.getGender();
        if (gender != null) {
            stmt.bindLong(5, gender);
        }
        Integer country_id = entity.getCountry_id();
        if (country_id != null) {
            stmt.bindLong(6, country_id);
        }
        Integer province_id = entity.getProvince_id();
        if (province_id != null) {
            stmt.bindLong(7, province_id);
        }
        Integer city_id = entity.getCity_id();
        if (city_id != null) {
            stmt.bindLong(8, city_id);
        }
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(9, phone);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AccountUser readEntity(Cursor cursor, int offset) {
        AccountUser entity = new AccountUser();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AccountUser entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAvatar(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBirthday(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGender(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setCountry_id(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setProvince_id(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setCity_id(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setPhone(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    }

    @Override
    protected final Long updateKeyAfterInsert(AccountUser entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AccountUser entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(AccountUser entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
