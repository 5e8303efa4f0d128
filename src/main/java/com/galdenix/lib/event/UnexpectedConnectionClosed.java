/*
 * Immutable event holding a message and an auto-close time for an unexpected connection loss;
 * getSource returns null, so it has no originating object.
 */
package com.galdenix.lib.event;

import org.bushe.swing.event.EventServiceEvent;

public class UnexpectedConnectionClosed implements EventServiceEvent {
	private final String message;
	private final int autoCloseTime;

	public UnexpectedConnectionClosed(String message, int autoCloseTime) {
		super();
		this.message = message;
		this.autoCloseTime = autoCloseTime;
	}

	public String getMessage() {
		return message;
	}

	public int getAutoCloseTime() {
		return autoCloseTime;
	}

	@Override
	public Object getSource() {
		return null;
	}
}
