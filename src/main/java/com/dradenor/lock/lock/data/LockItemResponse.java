package com.dradenor.lock.lock.data;

/**
 * The server's answer to bz.unlock.get and bz.game.get; status "0" means success.
 */
public class LockItemResponse {
	private String status;
	private LockItem[] data;

	public String getStatus() {
		return status;
	}

	public LockItem[] getLockItems() {
		return data;
	}
}
