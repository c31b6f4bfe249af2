// Stand-in for the outside update SDK (com.yy.update): answer to a version query (200 new version, 204 none, 101 error).
package com.yy.update.listener;

import com.yy.update.listener.result.QueryResult;

public interface QueryCallback {
    void onQueryResult(int resultCode, QueryResult addition);
}
