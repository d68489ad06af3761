package com.renvozo.makeupcore.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.renvozo.makeupcore.bean.ChatFiled;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CHAT_FILED".
 */
public class ChatFiledDao extends AbstractDao<ChatFiled, Long> {

    public static final String TABLENAME = "CHAT_FILED";

    /** Properties of entity ChatFiled, for queries. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property ImageName = new Property(1, String.class, "imageName", false, "IMAGE_NAME");
        public final static Property SaveImageName = new Property(2, String.class, "saveImageName", false, "SAVE_IMAGE_NAME");
        public final static Property ImagePath = new Property(3, String.class, "imagePath", false, "IMAGE_PATH");
        public final static Property FunctionType = new Property(4, int.class, "functionType", false, "FUNCTION_TYPE");
        public final static Property UploadState = new Property(5, int.class, "uploadState", false, "UPLOAD_STATE");
    }

    public ChatFiledDao(DaoConfig config) {
        super(config);
    }

    public ChatFiledDao(DaoConfig config, MakeupDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT_FILED\" (" +
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT," +
                "\"IMAGE_NAME\" TEXT," +
                "\"SAVE_IMAGE_NAME\" TEXT," +
                "\"IMAGE_PATH\" TEXT," +
                "\"FUNCTION_TYPE\" INTEGER NOT NULL," +
                "\"UPLOAD_STATE\" INTEGER NOT NULL);");
    }

    /** Drops the table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT_FILED\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatFiled entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String imageName = entity.getImageName();
        if (imageName != null) {
            stmt.bindString(2, imageName);
        }
        String saveImageName = entity.getSaveImageName();
        if (saveImageName != null) {
            stmt.bindString(3, saveImageName);
        }
        String imagePath = entity.getImagePath();
        if (imagePath != null) {
            stmt.bindString(4, imagePath);
        }
        stmt.bindLong(5, entity.getFunctionType());
        stmt.bindLong(6, entity.getUploadState());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ChatFiled entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String imageName = entity.getImageName();
        if (imageName != null) {
            stmt.bindString(2, imageName);
        }
        String saveImageName = entity.getSaveImageName();
        if (saveImageName != null) {
            stmt.bindString(3, saveImageName);
        }
        String imagePath = entity.getImagePath();
        if (imagePath != null) {
            stmt.bindString(4, imagePath);
        }
        stmt.bindLong(5, entity.getFunctionType());
        stmt.bindLong(6, entity.getUploadState());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ChatFiled readEntity(Cursor cursor, int offset) {
        ChatFiled entity = new ChatFiled();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ChatFiled entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setImageName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSaveImageName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImagePath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFunctionType(cursor.getInt(offset + 4));
        entity.setUploadState(cursor.getInt(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(ChatFiled entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ChatFiled entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(ChatFiled entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
