/*
 * Decodes one row into five typed maps keyed by int. After a Packet header come five sections in
 * fixed order, each an int count followed by its entries: an int key with an int value, a byte, a
 * boolean byte, a short-length blob, and a short-length UTF-8 string.
 */
package com.bratevik.db.impl;

import android.util.Log;

import com.bratevik.base.Packet;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public final class RowData extends Packet {
	public Map<Integer, Integer> int32Values = new HashMap<Integer, Integer>();
	public Map<Integer, Byte> byteValues = new HashMap<Integer, Byte>();
	public Map<Integer, Boolean> boolValues = new HashMap<Integer, Boolean>();
	public Map<Integer, String> stringValues = new HashMap<Integer, String>();
	public Map<Integer, byte[]> blobValues = new HashMap<Integer, byte[]>();
	
	@Override
	public final void parse(byte[] data) {
		// Empty input only logs and leaves every map empty, so RowAdapter returns its defaults.
		if (data.length == 0) {
			Log.i("YYSDK", "no such row...");
		} else {
			super.parse(data);
			
			int values = getInt();
			for (int i=0; i< values; i++) {
				// Argument evaluation order reads the key first, then the value; a repeated key
				// keeps the last value.
				int32Values.put(getInt(), getInt());
			}
			
			values = getInt();
			for (int i=0; i< values; i++) {
				byteValues.put(getInt(), getByte());
			}
			
			values = getInt();
			for (int i=0; i< values; i++) {
				boolValues.put(getInt(), getBoolean());
			}
			
			values = getInt();
			for (int i=0; i< values; i++) {
				blobValues.put(getInt(), getShortBytes());
			}
			
			values = getInt();
			for (int i=0; i< values; i++) {
				stringValues.put(getInt(), getUtf8String());
			}
		} 
	}
	
	@Override
	public final void readFrom(ByteBuffer buffer) {
		super.readFrom(buffer);
		// Reads the header at the buffer's current position. Afterwards the position sits just
		// past this row, so TableData can read the next row from the same buffer.
		readHeader();
		
		int values = getInt();
		for (int i=0; i< values; i++) {
			int32Values.put(getInt(), getInt());
		}
		
		values = getInt();
		for (int i=0; i< values; i++) {
			byteValues.put(getInt(), getByte());
		}
		
		values = getInt();
		for (int i=0; i< values; i++) {
			boolValues.put(getInt(), getBoolean());
		}
		
		values = getInt();
		for (int i=0; i< values; i++) {
			blobValues.put(getInt(), getShortBytes());
		}
		
		values = getInt();
		for (int i=0; i< values; i++) {
			stringValues.put(getInt(), getUtf8String());
		}
	}
}
