/*
 * Maps MessageEntity objects to rows of the CHATROOM SQLite table for greenDAO's AbstractDao,
 * which calls these hooks when it inserts, loads, refreshes and updates entities. The column order
 * is fixed in four places that must agree: the Properties ordinals, the CREATE TABLE column list,
 * the cursor offsets in both readEntity methods, and bindValues, which uses the same order shifted
 * by one because statement parameters count from 1. The long id stored in _id is the key, and
 * after an insert the row id SQLite generated is written back into the entity. createTable and
 * dropTable are static, so schema code can run them before any DAO instance exists.
 */
package com.sydetro.caifu.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "CHATROOM".
*/
public class MessageEntityDao extends AbstractDao<MessageEntity, Long> {

    /**
     * Table name for this DAO; createTable and dropTable write the same name inline in their SQL,
     * so a rename has to change all three.
     */
    public static final String TABLENAME = "CHATROOM";

    /**
     * Properties of entity MessageEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag set marks id as the key property stored in _id; each
         * ordinal equals the column's index in the table and the cursor offset used when reading
         * it back.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property msgType = new Property(1, int.class, "msgType", false, "msgType");
        public final static Property msgFrom = new Property(2, int.class, "msgFrom", false, "msgFrom");
        /**
         * From here the third argument uses the underscore column spelling, for example from_id,
         * while the Java field is fromId.
         */
        public final static Property fromId = new Property(3, String.class, "from_id", false, "from_id");
        public final static Property fromName = new Property(4, String.class, "from_name", false, "from_name");
        public final static Property fromAvatar = new Property(5, String.class, "from_avatar", false, "from_avatar");
        public final static Property toId = new Property(6, String.class, "to_id", false, "to_id");
        public final static Property message = new Property(7, String.class, "message", false, "message");
        public final static Property messageId = new Property(8, String.class, "message_id", false, "message_id");
        public final static Property messageType = new Property(9, String.class, "message_type", false, "message_type");
        public final static Property time = new Property(10, String.class, "time", false, "time");
        public final static Property fromStageId = new Property(11, String.class, "from_stage_id", false, "from_stage_id");
        public final static Property fromStageName = new Property(12, String.class, "from_stage_name", false, "from_stage_name");
        public final static Property fromStageIcon = new Property(13, String.class, "from_stage_icon", false, "from_stage_icon");
        /**
         * Read state and share type are kept as TEXT, so callers compare strings here, not
         * booleans or numbers.
         */
        public final static Property isread = new Property(14, String.class, "isread", false, "isread");
        public final static Property shareType = new Property(15, String.class, "sharetype", false, "sharetype");
    };


    /**
     * Both arguments go straight to AbstractDao, which holds the table configuration and the
     * owning session.
     */
    public MessageEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }
    
    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the SQL becomes CREATE TABLE IF NOT EXISTS 'CHATROOM' (...), so it
        // can run on every database open without failing when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on _id makes SQLite assign a new increasing id when no id is bound.
        // msgType, msgFrom, from_id, to_id, message, message_id, message_type and time are NOT
        // NULL, so inserting an entity with any of those strings null fails with a constraint
        // error.
        db.execSQL("CREATE TABLE " + constraint + "'CHATROOM' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'msgType' INTEGER NOT NULL ," + // 1: msgType
                "'msgFrom' INTEGER NOT NULL ," + // 2: msgFrom
                "'from_id' TEXT NOT NULL ," + // 3: fromId
                "'from_name' TEXT," + // 4: fromName
                "'from_avatar' TEXT," + // 5: fromAvatar
                "'to_id' TEXT NOT NULL," + // 6: toId
                "'message' TEXT NOT NULL," + // 7: message
                "'message_id' TEXT NOT NULL ," + // 8: messageId
                "'message_type' TEXT NOT NULL ," + // 9: messageType
                "'time' TEXT NOT NULL ," + // 10: time
                "'from_stage_id' TEXT ," + // 11: fromStageId
                "'from_stage_name' TEXT ," + // 12: fromStageName
                " 'from_stage_icon' TEXT ," + // 13: fromStageIcon
                " 'isread' TEXT ," + // 14: isread
                "  'sharetype' TEXT  " + // 15: shareType
                ");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, dropping a table that is not there does nothing instead of raising
        // an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CHATROOM'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MessageEntity entity) {
        // The compiled statement is reused across entities, so bindings are cleared first; without
        // this a null field would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        // Parameter index is the column ordinal plus one. A null id leaves parameter 1 NULL, so on
        // insert the AUTOINCREMENT column supplies a new key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // msgType and msgFrom are primitive ints, so they are bound on every call and widened to
        // long for bindLong.
        stmt.bindLong(2, entity.getMsgType());
        stmt.bindLong(3, entity.getMsgFrom());
 
        // Every string field follows the same pattern: bound only when non-null, otherwise left
        // NULL by the clearBindings call above.
        String fromId = entity.getFromId();
        if (fromId != null) {
            stmt.bindString(4, fromId);
        }
 
        String fromName = entity.getFromName();
        if (fromName != null) {
            stmt.bindString(5, fromName);
        }
 
        String fromAvatar = entity.getFromAvatar();
        if (fromAvatar != null) {
            stmt.bindString(6, fromAvatar);
        }
 
        String toId = entity.getToId();
        if (toId != null) {
            stmt.bindString(7, toId);
        }
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(8, message);
        }
 
        String messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.bindString(9, messageId);
        }
 
        String messageType = entity.getMessageType();
        if (messageType != null) {
            stmt.bindString(10, messageType);
        }
 
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(11, time);
        }
 
        String fromStageId = entity.getFromStageId();
        if (fromStageId != null) {
            stmt.bindString(12, fromStageId);
        }
 
        String fromStageName = entity.getFromStageName();
        if (fromStageName != null) {
            stmt.bindString(13, fromStageName);
        }
 
        String fromStageIcon = entity.getFromStageIcon();
        if (fromStageIcon != null) {
            stmt.bindString(14, fromStageIcon);
        }
 
        String isread = entity.getIsread();
        if (isread != null) {
            stmt.bindString(15, isread);
        }
 
        String shareType = entity.getShareType();
        if (shareType != null) {
            stmt.bindString(16, shareType);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so the same code works
        // when they follow other columns in a joined query; with offset 0 the key is column 0, and
        // a NULL there gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
    
    /** @inheritdoc */
    @Override
    public MessageEntity readEntity(Cursor cursor, int offset) {
        // Builds the entity through its full constructor in column order, reading each value at
        // offset plus the column's ordinal; with offset 0, message comes from column 7 and
        // shareType from column 15.
        MessageEntity entity = new MessageEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            (int) (cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1)), // msgType
            (int) (cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2)), // msgFrom
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // fromId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // fromName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // fromAvatar
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // toId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // message
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // messageId
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // messageType
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // time
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // fromStageId
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // fromStageName
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // fromStageIcon
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // isread
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15) // shareType
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MessageEntity entity, int offset) {
        // Refreshes an existing instance in place from the same offsets as the constructor path,
        // so every field is overwritten, and a NULL column sets the matching string field to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMsgType(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setMsgFrom(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setFromId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFromName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFromAvatar(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setToId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMessage(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMessageId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMessageType(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setTime(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setFromStageId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setFromStageName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setFromStageIcon(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setIsread(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setShareType(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(MessageEntity entity, long rowId) {
        // Called after an insert with the row id SQLite generated; storing it in the entity lets
        // later updates and deletes find the row by key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MessageEntity entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows AbstractDao to update existing rows of this entity type.
        return true;
    }
    
}
