/*
 * Response payload carrying a list of users, as returned by a batch lookup.
 */
package com.yy.yychat.appmodel.jsonresult;

import com.yy.yychat.appmodel.domain.User;

import java.util.List;

public class UserBatchResult extends Data {
    public List<User> list;
}
