/*
 * ORMLite entity for the "account" table, with one row per remembered login.
 */
package com.yy.app.appmodel.account;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "account")
public class AccountInfo {

    @DatabaseField
    public int uid;

    /**
     * The user name is the primary key, so saving an account with an existing name replaces that
     * row.
     */
    @DatabaseField(id = true)
    public String userName;

    @DatabaseField
    public String mobileNumber;

    @DatabaseField
    public String password;

    @DatabaseField
    public long lastLoginTime;

    @Override
    public String toString() {
        return "UserName " + userName + " uid " + uid;
    }
}
