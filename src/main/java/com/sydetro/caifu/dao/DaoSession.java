/*
 * Builds one DAO per entity table for a single session over a shared database. The constructor
 * clones each config from the master's map before setting its identity scope, so the scope type
 * chosen here is not shared with other sessions built from the same map. Each DAO is registered
 * under an entity class so the base session's generic methods can find it. The two clear methods
 * drop cached entities, so later queries rebuild those objects from rows.
 */
package com.sydetro.caifu.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig noteDaoConfig;
    private final DaoConfig messageDaoConfig;
    private final DaoConfig messageListDaoConfig;
    private final DaoConfig dynamicMoodDaoConfig;

    private final NoteDao noteDao;
    private final MessageEntityDao messageDao;
    private final MessageListEntityDao messageListDao;
    private final DynamicMoodEntityDao dynamicMoodDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // If the master never registered this DAO class, get returns null and clone then throws.
        // Every DAO class used here must therefore be registered in DaoMaster's constructor.
        noteDaoConfig = daoConfigMap.get(NoteDao.class).clone();
        noteDaoConfig.initIdentityScope(type);

        messageDaoConfig = daoConfigMap.get(MessageEntityDao.class).clone();
        messageDaoConfig.initIdentityScope(type);

        messageListDaoConfig = daoConfigMap.get(MessageListEntityDao.class).clone();
        messageListDaoConfig.initIdentityScope(type);

        dynamicMoodDaoConfig = daoConfigMap.get(DynamicMoodEntityDao.class).clone();
        dynamicMoodDaoConfig.initIdentityScope(type);

        noteDao = new NoteDao(noteDaoConfig, this);
        messageDao = new MessageEntityDao(messageDaoConfig, this);
        messageListDao = new MessageListEntityDao(messageListDaoConfig, this);
        dynamicMoodDao = new DynamicMoodEntityDao(dynamicMoodDaoConfig, this);

        registerDao(TimedEntry.class, noteDao);
        registerDao(MessageEntity.class, messageDao);
        registerDao(MessageListEntity.class, messageListDao);
        registerDao(DynamicMoodEntity.class, dynamicMoodDao);
    }
    
    /**
     * Empties this session's cache for CHATLIST entities, so entities loaded afterwards are built
     * from the stored rows rather than returned from memory.
     */
    public void clearMessageListIdentityScope(){
        if (messageListDaoConfig != null){
            messageListDaoConfig.getIdentityScope().clear();
        }
    }
    
    public void clearDynamicMoodIdentityScope(){
        if (dynamicMoodDaoConfig != null) {
            dynamicMoodDaoConfig.getIdentityScope().clear();
        }
    }
    
    public MessageEntityDao getMessageDao() {
        return messageDao;
    }

    public MessageListEntityDao getMessageListDao() {
        return messageListDao;
    }
    
    public DynamicMoodEntityDao getDynamicMoodEntityDao(){
        return dynamicMoodDao;
    }
    
}
