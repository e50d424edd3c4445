/*
 * Callback receiving wheel movement, pointer position and mask from Win32Interface.
 */
package com.vallaren.nativeinterface.win32;

public interface Win32MouseWheelListener{
	public void mouseWheelMoved(int move, int x, int y, int mask);
}
