/*
 * Callback given a new width and height, such as the shown display's size.
 */
package com.telvania.ui;

public interface SizeListener {
	void onSizeChanged(int width, int height);
}
