/*
 * Runnable base that carries the id of the display an event concerns.
 */
package com.telvania.ui;

abstract class DisplayTask implements Runnable {
	protected final int displayId;

	protected DisplayTask(int displayId) {
		this.displayId = displayId;
	}
}
