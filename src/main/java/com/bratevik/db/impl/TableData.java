/*
 * Decodes a row count followed by that many rows, each with its own header. All rows come from one
 * shared buffer, which every RowData.readFrom advances.
 */
package com.bratevik.db.impl;

import android.util.Log;

import com.bratevik.base.Packet;
import com.bratevik.db.Row;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public final class TableData extends Packet {
	public List<Row> rows = new ArrayList<Row>();
	
	@Override
	public final void parse(byte[] data) {
		if (data.length == 0) {
			Log.i("YYSDK", "get rows error...");
		} else {
			ByteBuffer byteBuffer = ByteBuffer.wrap(data);
			byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
			// No table-level header is read, so the count is the first four bytes.
			super.readFrom(byteBuffer);
			int nRows = getInt();
			for (int i=0; i< nRows; i++) {
				RowData rowData = new RowData();
				rowData.readFrom(byteBuffer);
				Row row = new RowAdapter(rowData);
				rows.add(row);
			}
		}
	}
}
