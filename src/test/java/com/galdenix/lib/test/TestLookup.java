package com.galdenix.lib.test;

import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;

/**
 * The default Lookup of a test class that calls use(): it holds what the test adds to CONTENT,
 * as a program's META-INF/services entries would.
 */
public class TestLookup extends AbstractLookup {

    public static final InstanceContent CONTENT = new InstanceContent();

    public TestLookup() {
        super(CONTENT);
    }

    /** Makes this the default Lookup; call it before anything asks Lookup.getDefault(). */
    public static void use() {
        System.setProperty("org.openide.util.Lookup", TestLookup.class.getName());
    }
}
