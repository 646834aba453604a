/*
 * Maps MessageListEntity objects to the CHATLIST table through greenDAO's AbstractDao. Properties
 * gives each column an ordinal, and every method here relies on it. createTable lists the columns
 * in that order. bindValues binds at ordinal plus one, because SQLite statement parameters start
 * at 1, and both readEntity methods read at offset plus ordinal. updateKeyAfterInsert writes the
 * generated row id back to the entity, and getKey supplies it for later updates and deletes.
 * Changing a column means changing all of these together and raising the schema version in
 * DaoMaster.
 */
package com.sydetro.caifu.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "CHATLIST".
*/
public class MessageListEntityDao extends AbstractDao<MessageListEntity, Long> {


	/**
	 * 保存最新信息表
	 */
	public static final String TABLENAME = "CHATLIST";

    /**
     * Properties of entity MessageListEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
	public static class Properties {
		/**
		 * The only property flagged as primary key. It maps to the _id column, the row id name
		 * Android's CursorAdapter requires.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property MsgType = new Property(1, int.class, "msgType", false, "msgType");
		public final static Property MsgFrom = new Property(2, int.class, "msgFrom", false, "msgFrom");
		public final static Property FromId = new Property(3, String.class, "from_id", false, "from_id");
		public final static Property FromName = new Property(4, String.class, "from_name", false, "from_name");
		public final static Property FromAvatar = new Property(5, String.class, "from_avatar", false, "from_avatar");
		public final static Property ToId = new Property(6, String.class, "to_id", false, "to_id");
		public final static Property Message = new Property(7, String.class, "message", false, "message");
		public final static Property MessageId = new Property(8, String.class, "message_id", false, "message_id");
		public final static Property MessageType = new Property(9, String.class, "message_type", false, "message_type");
		public final static Property Time = new Property(10, String.class, "time", false, "time");
		public final static Property FromStageId = new Property(11, String.class, "from_stage_id", false, "from_stage_id");
		public final static Property FromStageName = new Property(12, String.class, "from_stage_name", false, "from_stage_name");
		public final static Property FromStageIcon = new Property(13, String.class, "from_stage_icon", false, "from_stage_icon");
		public final static Property MsgCount = new Property(14, int.class, "MsgCount", false, "MsgCount");
		public final static Property UserId = new Property(15, int.class, "user_id", false, "user_id");
		public final static Property Mute = new Property(16, String.class, "mute", false, "mute");
		public final static Property UserType = new Property(17, String.class, "user_type", false, "user_type");
		public final static Property HeUserId = new Property(18, String.class, "he_user_id", false, "he_user_id");
	};


	public MessageListEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// With "IF NOT EXISTS " the call succeeds on a database that already has the table.
		// DaoMaster's onCreate passes false, since the file is new at that point.
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		// A NOT NULL column makes an insert fail with a constraint error when the entity's
		// matching field is null, because bindValues then leaves that parameter unbound, which
		// SQLite treats as NULL. AUTOINCREMENT keeps SQLite from reusing the row id of a deleted
		// row.
		db.execSQL("CREATE TABLE " + constraint + "'CHATLIST' (" + //
				"'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
				"'msgType' INTEGER NOT NULL ," + // 1: msgType
				"'msgFrom' INTEGER NOT NULL ," + // 2: msgFrom
				"'from_id' TEXT NOT NULL ," + // 3: from_id
				"'from_name' TEXT," + // 4: from_name
				"'from_avatar' TEXT," + // 5: from_avatar
				"'to_id' TEXT NOT NULL," + // 6: to_id
				"'message' TEXT NOT NULL," + // 7: message
				"'message_id' TEXT NOT NULL ," + // 8: message_id
				"'message_type' TEXT NOT NULL ," + // 9: message_type
				"'time' TEXT NOT NULL ," + // 10: time
				"'from_stage_id' TEXT ," + // 11: from_stage_id
				"'from_stage_name' TEXT ," + // 12: from_stage_name
				" 'from_stage_icon' TEXT ," + // 13: from_stage_icon
				"'MsgCount' INTEGER ," + // 14: MsgCount
				"'user_id' TEXT ," + // 15: user_id
				"'mute' TEXT ," + // 16: mute
				"'user_type' TEXT ," + // 17: user_type
				"'he_user_id' TEXT );"); // 18: he_user_id
	}

    /** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		// With ifExists true the drop does nothing when the table is absent; with false it throws
		// an SQLiteException in that case.
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CHATLIST'";
		db.execSQL(sql);
	}

    /** @inheritdoc */
	@Override
    protected void bindValues(SQLiteStatement stmt, MessageListEntity entity) {
		// The statement is reused across entities. Without this clear, a parameter skipped for a
		// null field would keep the value bound for the previous entity.
		stmt.clearBindings();
 
		Long id = entity.getId();
		// A null id leaves parameter 1 unbound, so SQLite assigns the row id on insert.
		if (id != null) {
			stmt.bindLong(1, id);
		}
		stmt.bindLong(2, entity.getMsgType());
		stmt.bindLong(3, entity.getMsgFrom());
 
		// Each parameter index is the Properties ordinal plus one; for example FromId, ordinal 3,
		// binds at index 4.
		String from_id = entity.getFromId();
		if (from_id != null) {
			stmt.bindString(4, from_id);
		}
 
		String from_name = entity.getFromName();
		if (from_name != null) {
			stmt.bindString(5, from_name);
		}
 
		String from_avatar = entity.getFromAvatar();
		if (from_avatar != null) {
			stmt.bindString(6, from_avatar);
		}
 
		String to_id = entity.getToId();
		if (to_id != null) {
			stmt.bindString(7, to_id);
		}
 
		String message = entity.getMessage();
		if (message != null) {
			stmt.bindString(8, message);
		}
 
		String message_id = entity.getMessageId();
		if (message_id != null) {
			stmt.bindString(9, message_id);
		}
 
		String message_type = entity.getMessageType();
		if (message_type != null) {
			stmt.bindString(10, message_type);
		}
 
		String time = entity.getTime();
		if (time != null) {
			stmt.bindString(11, time);
		}
 
		String from_stage_id = entity.getFromStageId();
		if (from_stage_id != null) {
			stmt.bindString(12, from_stage_id);
		}
 
		String from_stage_name = entity.getFromStageName();
		if (from_stage_name != null) {
			stmt.bindString(13, from_stage_name);
		}
 
		String from_stage_icon = entity.getFromStageIcon();
		if (from_stage_icon != null) {
			stmt.bindString(14, from_stage_icon);
		}
		stmt.bindLong(15, entity.getMsgCount());
 
		// Bound as text, matching the TEXT type of user_id in createTable.
		String user_id = entity.getUserId();
		if (user_id != null) {
			stmt.bindString(16, user_id);
		}
 
		String mute = entity.getMute();
		if (mute != null) {
			stmt.bindString(17, mute);
		}
 
		String user_type = entity.getUserType();
		if (user_type != null) {
			stmt.bindString(18, user_type);
		}
 
		String he_user_id = entity.getHeUserId();
		if (he_user_id != null) {
			// Index 19 is the last parameter, matching he_user_id at ordinal 18, so a new column
			// would bind at 20.
			stmt.bindString(19, he_user_id);
		}
	}

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the id column at offset plus 0. A NULL there gives null rather than the 0
        // that getLong would return.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MessageListEntity readEntity(Cursor cursor, int offset) {
    	// offset is where this entity's columns start in the cursor row, so one row can hold
    	// several entities side by side. Each argument reads offset plus its Properties ordinal,
    	// for example time at offset plus 10.
    	MessageListEntity entity = new MessageListEntity( //
    		cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
    		cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1),// msgType
    		cursor.isNull(offset + 2) ? null :cursor.getInt(offset + 2), // msgFrom
    		cursor.isNull(offset + 3) ? null :cursor.getString(offset + 3), // from_id
    		cursor.getString(offset + 4), // from_name
    		cursor.getString(offset + 5), // from_avatar
    		cursor.isNull(offset + 6) ? null :cursor.getString(offset + 6), // to_id
    		cursor.isNull(offset + 7) ? null :cursor.getString(offset + 7), // message
    		cursor.isNull(offset + 8) ? null :cursor.getString(offset + 8), // message_id
    		cursor.isNull(offset + 9) ? null :cursor.getString(offset + 9), // message_type
    		cursor.isNull(offset + 10) ? null :cursor.getString(offset + 10), // time
    		cursor.getString(offset + 11), // from_stage_id
    		cursor.getString(offset + 12), // from_stage_name
    		cursor.getString(offset + 13), // from_stage_icon
    		cursor.getInt(offset + 14), // MsgCount
    		cursor.getString(offset + 15), // user_id
    		cursor.getString(offset + 16), // mute
    		cursor.getString(offset + 17), // user_type
    		cursor.getString(offset + 18) // he_user_id
    	);
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MessageListEntity entity, int offset) {
        // Refills an existing entity in place using the same column offsets as the constructor
        // path above, so the two readEntity methods must change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMsgType(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setMsgFrom(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setFromId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFromName(cursor.getString(offset + 4));
        entity.setFromAvatar(cursor.getString(offset + 5));
        entity.setToId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMessage(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMessageId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMessageType(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setTime(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setFromStageId(cursor.getString(offset + 11));
        entity.setFromStageName(cursor.getString(offset + 12));
        entity.setFromStageIcon(cursor.getString(offset + 13));
        entity.setMsgCount(cursor.getInt(offset + 14));
        entity.setUserId(cursor.getString(offset + 15));
        entity.setMute(cursor.getString(offset + 16));
        entity.setUserType(cursor.getString(offset + 17));
        entity.setHeUserId(cursor.getString(offset + 18));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(MessageListEntity entity, long rowId) {
        // Called after an insert with the new SQLite row id, so the caller's entity holds its key
        // without a second query.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MessageListEntity entity) {
        // A null entity yields a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    /** @inheritdoc */    
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class update and refresh existing rows for these entities.
        return true;
    }
    
}
