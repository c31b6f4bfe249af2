/*
 * Exposes a parsed RowData through the Row interface, reading each value by key from the map for
 * its type.
 */
package com.bratevik.db.impl;

import com.bratevik.db.Row;

public final class RowAdapter implements Row {

	private RowData data = null;
	public RowAdapter(RowData rowData) {
		this.data = rowData;
	}
	@Override
	public final int getInt32(int key) {
		// A missing key falls back to a default, here and in the getters below: 0, false, 0 and
		// "".
		int intValue = 0;
		if (data.int32Values.containsKey(key)) {
			intValue = data.int32Values.get(key);
		}
		return intValue;
	}

	@Override
	public final boolean getBool(int key) {
		boolean boolValue = false;
		if (data.boolValues.containsKey(key)) {
			boolValue = data.boolValues.get(key);
		}
		return boolValue;
	}

	@Override
	public final byte getByte(int key) {
		byte byteValue = 0;
		if (data.byteValues.containsKey(key)) {
			byteValue = data.byteValues.get(key);
		}
		return byteValue;
	}

	@Override
	public final String getString(int key) {
		String strValue = "";
		if (data.stringValues.containsKey(key)) {
			strValue = data.stringValues.get(key);
		}
		return strValue;
	}

	@Override
	public final byte[] getBlob(int key) {
		// A missing blob yields a new one-byte array holding 0, not null or an empty array.
		byte[] blobValue = new byte[1];
		blobValue[0] = 0;
		if (data.blobValues.containsKey(key)) {
			blobValue = data.blobValues.get(key);
		}
		return blobValue;
	}

	@Override
	public final void dump() {
		// Blob values are not printed.
		System.out.println(data.int32Values);
		System.out.println(data.boolValues);
		System.out.println(data.byteValues);
		System.out.println(data.stringValues);
	}
}
