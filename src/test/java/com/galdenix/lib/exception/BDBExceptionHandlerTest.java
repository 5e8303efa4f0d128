/*
 * Checks that BDBExceptionHandler hands each handled exception, with or without a dataset, to the
 * single listener set through a static setter.
 */
package com.galdenix.lib.exception;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class BDBExceptionHandlerTest {

    @Test
    void errorGoesToTheRegisteredListener() {
        List<Throwable> shown = new ArrayList<>();
        // The listener is static, so it is cleared at the end to keep other tests from reporting
        // into this list.
        BDBExceptionHandler.setExceptionHandlerListener(shown::add);
        Exception ex = new Exception("Koneksi putus");
        BDBExceptionHandler.handleException(ex);
        BDBExceptionHandler.handleException(new com.borland.dx.dataset.TableDataSet(), ex);
        // Both calls reach the listener with the same exception object.
        assertEquals(List.of(ex, ex), shown);
        BDBExceptionHandler.setExceptionHandlerListener(null);
    }
}
