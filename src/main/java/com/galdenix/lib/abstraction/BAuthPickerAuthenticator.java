package com.galdenix.lib.abstraction;

/**
 * A program's rule for a picker class placed in some windows: whether the user may change it, and
 * the key it starts with. Registered in the default Lookup.
 */
public interface BAuthPickerAuthenticator {

    /** The class name of the picker this rule is for. */
    String getSourceClass();

    /** The class name of the window the rule applies in. */
    String getTargetClass();

    /** More window class names the rule applies in, or null. */
    String[] getTargetClasses();

    /** Whether the picker is editable, asking the user nothing. */
    boolean silentAuthenticate();

    /** Whether the picker is editable, asking the user if need be. */
    boolean authenticate();

    /** The key the picker takes when placed, or null. */
    String getDefaultKeyValue();
}
