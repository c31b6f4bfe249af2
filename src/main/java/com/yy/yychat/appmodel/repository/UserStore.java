/*
 * Persists User rows through an ORMLite DAO keyed by uid, stamping each save with the current
 * time.
 */
package com.yy.yychat.appmodel.repository;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.yy.androidlib.util.log.Logger;
import com.yy.yychat.appmodel.domain.User;

import java.util.Date;

public final class UserStore {

    private Dao<User, Integer> userDao;

    /**
     * On failure the error is only logged and userDao stays null.
     */
    public UserStore(ConnectionSource connectionSource) {
        try {
            userDao = DaoManager.createDao(connectionSource, User.class);
            TableUtils.createTableIfNotExists(connectionSource, User.class);
        } catch (Exception e) {
            Logger.error(this, "create user db error", e);
        }
    }

    /**
     * Sets updateTimeStamp to now before the insert-or-update, so the stored row records when it
     * was last saved.
     */
    public void saveUser(User user) {
        try {
            user.updateTimeStamp = new Date();
            userDao.createOrUpdate(user);
            userDao.queryForId(user.uid);
        } catch (Exception e) {
            Logger.error(this, "save user error", e);
        }
    }

    /**
     * Returns null when no row exists or the query fails.
     */
    public User getUser(int uid) {
        User user = null;
        try {
            user = userDao.queryForId(uid);
        } catch (Exception e) {
            Logger.error(this, "save user error", e);
        }
        return user;
    }
}
