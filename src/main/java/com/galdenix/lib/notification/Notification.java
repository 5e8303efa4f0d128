package com.galdenix.lib.notification;

import org.bushe.swing.event.EventServiceEvent;

/**
 * A message for the user, published on the EventBus, with the object it is about (may be null).
 */
public class Notification implements EventServiceEvent {

    private final String message;
    private final Object source;

    public Notification(String message, Object source) {
        this.message = message;
        this.source = source;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public Object getSource() {
        return source;
    }
}
