/*
 * Event carrying one flag that tells whether the database connection was reestablished; getSource
 * returns null, so it names no source.
 */
package com.galdenix.lib.event;

import org.bushe.swing.event.EventServiceEvent;

public class DatabaseReconnectedEvent implements EventServiceEvent {

    private final boolean databaseReconnected;

    public DatabaseReconnectedEvent(boolean reconnect) {
        this.databaseReconnected=reconnect;
    }

    public boolean isDatabaseReconnected() {
        return databaseReconnected;
    }

		@Override
		public Object getSource() {
			return null;
		}
}
