/*
 * Contract for a database that hands out tables by id and reports its own id.
 */
package com.bratevik.db;

public abstract interface Database {
	public abstract Table getTable(int table);
	public abstract int getDBId();
}
