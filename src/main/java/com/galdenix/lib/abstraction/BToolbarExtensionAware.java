/*
 * Lets a BToolbarExtensionAction reach the BTrans of the object it is attached to.
 */
package com.galdenix.lib.abstraction;

import com.galdenix.lib.data.BTrans;

public interface BToolbarExtensionAware {
    BTrans getTrans();
}
