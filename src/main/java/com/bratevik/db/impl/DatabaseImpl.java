/*
 * Database whose id is fixed at 0. Each getTable call builds a new TableImpl for that id, with no
 * caching.
 */
package com.bratevik.db.impl;

import com.bratevik.db.Database;
import com.bratevik.db.Table;

public final class DatabaseImpl implements Database {
	private int dbId = 0;
	public DatabaseImpl(){
		dbId = 0;
	}
	
	@Override
	public final Table getTable(int tableId) {
		Table table = new TableImpl(dbId, tableId);
		return table;
	}
	
	@Override
	public final int getDBId() {
		return dbId;
	}
}
