package com.dradenor.lock.lock.data;

/**
 * One lock item from the server: the address of its image.
 */
public class LockItem {
	private String src;

	public String getSrc() {
		return src;
	}
}
