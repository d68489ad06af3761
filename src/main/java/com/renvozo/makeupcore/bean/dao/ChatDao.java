package com.renvozo.makeupcore.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.renvozo.makeupcore.bean.Chat;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CHAT".
 */
public class ChatDao extends AbstractDao<Chat, Long> {

    public static final String TABLENAME = "CHAT";

    /** Properties of entity Chat, for queries. */
    public static class Properties {
        public final static Property Pk = new Property(0, Long.class, "pk", true, "_id");
        public final static Property Id = new Property(1, Float.class, "id", false, "ID");
        public final static Property ChatGroupId = new Property(2, String.class, "chatGroupId", false, "CHAT_GROUP_ID");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        public final static Property Role = new Property(4, int.class, "role", false, "ROLE");
        public final static Property Time = new Property(5, String.class, "time", false, "TIME");
        public final static Property Hasimg = new Property(6, int.class, "hasimg", false, "HASIMG");
        public final static Property ChatFail = new Property(7, Boolean.class, "chatFail", false, "CHAT_FAIL");
        public final static Property UploadState = new Property(8, int.class, "uploadState", false, "UPLOAD_STATE");
    }

    public ChatDao(DaoConfig config) {
        super(config);
    }

    public ChatDao(DaoConfig config, MakeupDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," +
                "\"ID\" REAL," +
                "\"CHAT_GROUP_ID\" TEXT," +
                "\"CONTENT\" TEXT," +
                "\"ROLE\" INTEGER NOT NULL," +
                "\"TIME\" TEXT," +
                "\"HASIMG\" INTEGER NOT NULL," +
                "\"CHAT_FAIL\" INTEGER," +
                "\"UPLOAD_STATE\" INTEGER NOT NULL);");
    }

    /** Drops the table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Chat entity) {
        stmt.clearBindings();
        Long pk = entity.getPk();
        if (pk != null) {
            stmt.bindLong(1, pk);
        }
        Float id = entity.getId();
        if (id != null) {
            stmt.bindDouble(2, id);
        }
        String chatGroupId = entity.getChatGroupId();
        if (chatGroupId != null) {
            stmt.bindString(3, chatGroupId);
        }
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
        stmt.bindLong(5, entity.getRole());
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(6, time);
        }
        stmt.bindLong(7, entity.getHasimg());
        Boolean chatFail = entity.getChatFail();
        if (chatFail != null) {
            stmt.bindLong(8, chatFail ? 1L : 0L);
        }
        stmt.bindLong(9, entity.getUploadState());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Chat entity) {
        stmt.clearBindings();
        Long pk = entity.getPk();
        if (pk != null) {
            stmt.bindLong(1, pk);
        }
        Float id = entity.getId();
        if (id != null) {
            stmt.bindDouble(2, id);
        }
        String chatGroupId = entity.getChatGroupId();
        if (chatGroupId != null) {
            stmt.bindString(3, chatGroupId);
        }
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
        stmt.bindLong(5, entity.getRole());
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(6, time);
        }
        stmt.bindLong(7, entity.getHasimg());
        Boolean chatFail = entity.getChatFail();
        if (chatFail != null) {
            stmt.bindLong(8, chatFail ? 1L : 0L);
        }
        stmt.bindLong(9, entity.getUploadState());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Chat readEntity(Cursor cursor, int offset) {
        Chat entity = new Chat();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Chat entity, int offset) {
        entity.setPk(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getFloat(offset + 1));
        entity.setChatGroupId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRole(cursor.getInt(offset + 4));
        entity.setTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setHasimg(cursor.getInt(offset + 6));
        entity.setChatFail(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setUploadState(cursor.getInt(offset + 8));
    }

    @Override
    protected final Long updateKeyAfterInsert(Chat entity, long rowId) {
        entity.setPk(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Chat entity) {
        return entity != null ? entity.getPk() : null;
    }

    @Override
    public boolean hasKey(Chat entity) {
        return entity.getPk() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
