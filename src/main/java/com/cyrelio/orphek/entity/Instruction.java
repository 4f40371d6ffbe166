/*
 * Static and stateless; callers may keep appending to the returned builder.
 */
package com.cyrelio.orphek.entity;

/**
 * Helpers for the bytes the lamps send back.
 */
public class Instruction {

	/**
	 * Each byte as two hex digits, so { 0x01, 0xA2 } gives "01A2".
	 */
	public static StringBuilder buliderBytes(byte[] bytes) {
		StringBuilder builder = new StringBuilder();
		for (byte b : bytes) {
			// b & 0xff widens to an int from 0 to 255, so (byte) 0xA2, which is −94, becomes 162
			// and prints as A2, never FFFFFFA2.
			builder.append(String.format("%02X", b & 0xff));
		}
		return builder;
	}
}
