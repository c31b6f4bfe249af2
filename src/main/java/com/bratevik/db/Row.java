/*
 * Read access to one row's typed values by integer key, plus dump for printing its contents.
 */
package com.bratevik.db;

public abstract interface Row {
	public abstract int getInt32(int key);
	public abstract boolean getBool(int key);
	public abstract byte getByte(int key);
	public abstract String getString(int key);
	public abstract byte[] getBlob(int key);
	public abstract void dump();
}
