/*
 * Collects every BAuthPickerAuthenticator registered in the default Lookup whose getSourceClass()
 * equals className, and returns them as a list. When nothing matches it returns null rather than
 * an empty list, so callers must check for null; className must not be null because equals is
 * called on it.
 */
package com.galdenix.lib.abstraction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.openide.util.Lookup;

public class BAuthPickerAuthenticatorUtil {
    public static List<BAuthPickerAuthenticator> getPickerAuthenticator(String className) {
        ArrayList<BAuthPickerAuthenticator> list = new ArrayList();
        Collection<? extends BAuthPickerAuthenticator> lookupAll = Lookup.getDefault().lookupAll(BAuthPickerAuthenticator.class);
        if (null != lookupAll) {
            lookupAll.stream().filter((authPickerAuthenticator) ->
                    (className.equals(authPickerAuthenticator.getSourceClass()))
            ).forEach(
                    (authPickerAuthenticator) -> list.add(authPickerAuthenticator)
            );
        }

        return list.isEmpty()? null:list;
    }
}
