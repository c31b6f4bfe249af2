/*
 * Access to a table's rows, either one by index or all at once.
 */
package com.bratevik.db;

import java.util.List;

public abstract interface Table {
	public abstract Row getRow(int index);
	public abstract List<Row> getAllRows();
}
