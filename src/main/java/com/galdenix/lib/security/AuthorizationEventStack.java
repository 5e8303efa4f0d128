/*
 * Collects the ids from AuthorizationEvent in one shared stack. The first getInstance call creates
 * the single instance and subscribes it on the EventBus, and every event received after that
 * pushes its id. Events sent before that first call are not recorded. Readers take ids directly
 * from the public authorStack.
 */
package com.galdenix.lib.security;

import java.util.Stack;

import org.bushe.swing.event.EventBus;
import org.bushe.swing.event.EventSubscriber;

/**
 * subscriber untuk AuthorizationEvent yg akan di push ke stack
 */
public class AuthorizationEventStack implements EventSubscriber<AuthorizationEvent> {

    private static AuthorizationEventStack singleton;
    public final Stack<Long> authorStack;

    private AuthorizationEventStack() {
        authorStack = new Stack<>();
    }

    public static synchronized AuthorizationEventStack getInstance() {
        if (null == singleton) {
            singleton = new AuthorizationEventStack();
            EventBus.subscribe(AuthorizationEvent.class, singleton);
        }

        return singleton;
    }

    @Override
    public void onEvent(AuthorizationEvent t) {
        // Stack.add appends at the top just as push does, so the latest authorizer is what peek or
        // pop returns.
        authorStack.add(t.getAuthorizedBy());
    }

}
