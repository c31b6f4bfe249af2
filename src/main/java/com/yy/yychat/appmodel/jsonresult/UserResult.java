/*
 * Response payload carrying one user beside the base result fields.
 */
package com.yy.yychat.appmodel.jsonresult;

import com.yy.yychat.appmodel.domain.User;

public class UserResult extends Data {

    public User user;

}
