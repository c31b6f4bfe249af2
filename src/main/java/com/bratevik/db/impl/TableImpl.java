/*
 * Table whose rows come from YYSdk. Each call fetches fresh bytes for this database and table id
 * and parses them, with nothing cached.
 */
package com.bratevik.db.impl;

import android.util.Log;

import com.bratevik.db.Row;
import com.bratevik.db.Table;
import com.bratevik.jni.YYSdk;

import java.util.List;

public final class TableImpl implements Table {
	private int dbId = 0;
	private int tableId = 0;
	
	public TableImpl(int dbId, int tableId){
		this.dbId = dbId;
		this.tableId = tableId;
	}
	
	@Override
	public final Row getRow(int index) {
		byte[] rowBytes = YYSdk.getRow(dbId, tableId, index);
		Log.i("YYSDK", "==========getRow, data.length=" + rowBytes.length);
		RowData rowData = new RowData();
		// Empty bytes still give a Row, whose getters then return their defaults.
		rowData.parse(rowBytes);
		return new RowAdapter(rowData);
	}
	@Override
	public final List<Row> getAllRows() {
		byte[] bytes = YYSdk.getAllRows(dbId, tableId);
		TableData tablePacket = new TableData();
		tablePacket.parse(bytes);
		return tablePacket.rows;
	}
	
}
