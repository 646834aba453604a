package com.sydetro.caifu.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "DYNAMIC_MOOD": 本地保存的心境草稿与待发送的心境。
 */
public class DynamicMoodEntityDao extends AbstractDao<DynamicMoodEntity, Long> {

    public static final String TABLENAME = "DYNAMIC_MOOD";

    /**
     * Properties of entity DynamicMoodEntity. The ordinal of each is its column index.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Status = new Property(1, String.class, "status", false, "status");
        public final static Property Uid = new Property(2, String.class, "dynUserid", false, "dyn_userid");
        public final static Property Ispublic = new Property(3, String.class, "dynIspublic", false, "dyn_ispublic");
        public final static Property Isvideo = new Property(4, String.class, "dynIsvideo", false, "dyn_isvideo");
        public final static Property Content = new Property(5, String.class, "dynContent", false, "dyn_content");
        public final static Property Video = new Property(6, String.class, "dynVideo", false, "dyn_video");
        public final static Property Videocover = new Property(7, String.class, "dynVideocover", false, "dyn_videocover");
        public final static Property Pic = new Property(8, String.class, "dynPic", false, "dyn_pic");
        public final static Property Address = new Property(9, String.class, "dynAddress", false, "dyn_address");
        public final static Property Time = new Property(10, String.class, "dynTime", false, "dyn_time");
        public final static Property Lat = new Property(11, String.class, "dynLat", false, "dyn_lat");
        public final static Property Lng = new Property(12, String.class, "dynLng", false, "dyn_lng");
        public final static Property FromType = new Property(13, int.class, "dynFromType", false, "dyn_from_type");
        public final static Property FromName = new Property(14, String.class, "dynFromName", false, "dyn_from_name");
        public final static Property Json = new Property(15, String.class, "json", false, "json");
        public final static Property UploadCount = new Property(16, int.class, "uploadCount", false, "upload_count");
    };

    public DynamicMoodEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'DYNAMIC_MOOD' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "'status' TEXT," + // 1: status
                "'dyn_userid' TEXT," + // 2: dynUserid
                "'dyn_ispublic' TEXT," + // 3: dynIspublic
                "'dyn_isvideo' TEXT," + // 4: dynIsvideo
                "'dyn_content' TEXT," + // 5: dynContent
                "'dyn_video' TEXT," + // 6: dynVideo
                "'dyn_videocover' TEXT," + // 7: dynVideocover
                "'dyn_pic' TEXT," + // 8: dynPic
                "'dyn_address' TEXT," + // 9: dynAddress
                "'dyn_time' TEXT," + // 10: dynTime
                "'dyn_lat' TEXT," + // 11: dynLat
                "'dyn_lng' TEXT," + // 12: dynLng
                "'dyn_from_type' INTEGER NOT NULL," + // 13: dynFromType
                "'dyn_from_name' TEXT," + // 14: dynFromName
                "'json' TEXT," + // 15: json
                "'upload_count' INTEGER NOT NULL" + // 16: uploadCount
                ");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DYNAMIC_MOOD'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DynamicMoodEntity entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(2, status);
        }
        String dynUserid = entity.getDynUserid();
        if (dynUserid != null) {
            stmt.bindString(3, dynUserid);
        }
        String dynIspublic = entity.getDynIspublic();
        if (dynIspublic != null) {
            stmt.bindString(4, dynIspublic);
        }
        String dynIsvideo = entity.getDynIsvideo();
        if (dynIsvideo != null) {
            stmt.bindString(5, dynIsvideo);
        }
        String dynContent = entity.getDynContent();
        if (dynContent != null) {
            stmt.bindString(6, dynContent);
        }
        String dynVideo = entity.getDynVideo();
        if (dynVideo != null) {
            stmt.bindString(7, dynVideo);
        }
        String dynVideocover = entity.getDynVideocover();
        if (dynVideocover != null) {
            stmt.bindString(8, dynVideocover);
        }
        String dynPic = entity.getDynPic();
        if (dynPic != null) {
            stmt.bindString(9, dynPic);
        }
        String dynAddress = entity.getDynAddress();
        if (dynAddress != null) {
            stmt.bindString(10, dynAddress);
        }
        String dynTime = entity.getDynTime();
        if (dynTime != null) {
            stmt.bindString(11, dynTime);
        }
        String dynLat = entity.getDynLat();
        if (dynLat != null) {
            stmt.bindString(12, dynLat);
        }
        String dynLng = entity.getDynLng();
        if (dynLng != null) {
            stmt.bindString(13, dynLng);
        }
        stmt.bindLong(14, entity.getDynFromType());
        String dynFromName = entity.getDynFromName();
        if (dynFromName != null) {
            stmt.bindString(15, dynFromName);
        }
        String json = entity.getJson();
        if (json != null) {
            stmt.bindString(16, json);
        }
        stmt.bindLong(17, entity.getUploadCount());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DynamicMoodEntity readEntity(Cursor cursor, int offset) {
        DynamicMoodEntity entity = new DynamicMoodEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DynamicMoodEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStatus(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDynUserid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDynIspublic(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDynIsvideo(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDynContent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDynVideo(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDynVideocover(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDynPic(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDynAddress(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setDynTime(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setDynLat(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setDynLng(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setDynFromType(cursor.isNull(offset + 13) ? 0 : cursor.getInt(offset + 13));
        entity.setDynFromName(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setJson(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setUploadCount(cursor.isNull(offset + 16) ? 0 : cursor.getInt(offset + 16));
    }

    @Override
    protected Long updateKeyAfterInsert(DynamicMoodEntity entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DynamicMoodEntity entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
