/*
 * Runnable that saves each user of a list through the repository's UserStore, one saveUser call
 * per element; UserRepository posts it to its handler.
 */
package com.yy.yychat.appmodel.repository;

import com.yy.yychat.appmodel.domain.User;

import java.util.Iterator;
import java.util.List;

final class UserSaveTask implements Runnable {

    final UserRepository repository;
    /**
     * Raw list; every element is cast to User in run.
     */
    final List users;

    UserSaveTask(UserRepository repository, List users) {
        this.repository = repository;
        this.users = users;
    }

    @Override
    public void run() {
        for (Iterator it = users.iterator(); it.hasNext();) {
            User user = (User) it.next();
            repository.userDao.saveUser(user);
        }
    }
}
