package com.galdenix.lib.dataswing;

/**
 * A form's check, made before an access is allowed, that its document date may still be worked
 * on; the program's form implements it and hands it to AccessValidator.
 */
public interface JBToolbarMediator {
    boolean checkDateAccess();
}
