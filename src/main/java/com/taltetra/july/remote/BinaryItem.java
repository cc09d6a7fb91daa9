/*
 * Holds a named block of raw bytes in two public fields, set either directly or through the
 * two-argument constructor.
 */
package com.taltetra.july.remote;

public class BinaryItem {
	public String name;
	public byte[] data;

	public BinaryItem() {

	}

	public BinaryItem(String name, byte[] data) {
		this.name = name;
		this.data = data;
	}
}
