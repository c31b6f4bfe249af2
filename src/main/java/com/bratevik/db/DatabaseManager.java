/*
 * Lazily created singleton that keeps every database it creates. obtainDatabase returns the first
 * one whose id is 0 and creates one only when none matches.
 */
package com.bratevik.db;

import com.bratevik.db.impl.DatabaseImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class DatabaseManager {
	private static DatabaseManager instance = null;
	private List<Database> databases = new ArrayList<Database>();
	
	private DatabaseManager(){}
	
	public static DatabaseManager getInstance(){
		if (instance == null) 
			instance = new DatabaseManager(); 
		return instance;
	}
	
	/**
	 * Always adds a new database, even when one already exists.
	 */
	public final Database createDatabase() {
		Database db = new DatabaseImpl();
		databases.add(db);
		return db;
	}
	
	public final Database obtainDatabase() {
		Database db = null;
		for (Database d : databases) {
			if (d.getDBId() == 0) {
				db = d;
				break;
			}
		}
		if (db == null) {
			db = createDatabase();
		}
		return db;
	}
}
