package com.dradenor.lock.data;

/**
 * A wallpaper picture; the lists that hold it are declared but nothing reads its members yet.
 */
public class NewPic {
}
