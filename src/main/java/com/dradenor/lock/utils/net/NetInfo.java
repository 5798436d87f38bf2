/*
 * The base server address to which callers append an "?act=" query to form request paths.
 */
package com.dradenor.lock.utils.net;

public class NetInfo {
	public static final String Host = "http://" + "lockserver.example/action/";
}
