/*
 * Wraps an ORMLite Dao for AccountInfo keyed by user name, creating the table when it is
 * constructed. Every operation catches exceptions and only logs them, so callers never see a
 * failure thrown.
 */
package com.yy.app.appmodel.account;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.yy.androidlib.util.log.Logger;

import java.util.List;

public final class AccountInfoDao {
    private Dao<AccountInfo, String> dao;

    /**
     * If DAO or table creation throws, dao stays null. Later calls then fail inside their own try
     * blocks and are only logged.
     */
    public AccountInfoDao(ConnectionSource source) {
        try {
            dao = DaoManager.createDao(source, AccountInfo.class);
            TableUtils.createTableIfNotExists(source, AccountInfo.class);
        } catch (Exception e) {
            Logger.error(this, "create AccountInfo db error", e);
        }
    }

    public final void saveAccount(AccountInfo accountInfo) {
        try {
            // Stamps the passed object itself with the current time before the write.
            // createOrUpdate inserts a new row or overwrites the row with the same userName.
            accountInfo.lastLoginTime = System.currentTimeMillis();
            dao.createOrUpdate(accountInfo);
        } catch (Exception e) {
            Logger.error(this, "save Account error", e);
        }
    }

    public final void deleteAccount(String userName) {
        try {
            dao.deleteById(userName);
        } catch (Exception e) {
            Logger.error(this, "save Account error", e);
        }
    }

    /**
     * Returns null when the query fails and a list otherwise, so callers must handle null.
     */
    public final List<AccountInfo> getAllAccounts() {
        List<AccountInfo> accounts = null;
        try {
            accounts = dao.queryForAll();
        } catch (Exception e) {
            Logger.error(this, "get all Account error", e);
        }
        return accounts;
    }
}
