/*
 * An event carrying the id of the user who gave an authorization, delivered to EventBus
 * subscribers such as AuthorizationEventStack.
 */
package com.galdenix.lib.security;

import org.bushe.swing.event.EventServiceEvent;

/**
 * event untuk mencatat user yg memberikan otorisasi
 */
public class AuthorizationEvent implements EventServiceEvent {

    private final Long authorizedBy;

    public AuthorizationEvent(Long authorizedBy) {
        this.authorizedBy = authorizedBy;
    }

    public Long getAuthorizedBy() {
        return authorizedBy;
    }

    @Override
    public Object getSource() {
        // No source object is kept; receivers read only getAuthorizedBy.
        return null;
    }

}
