package com.galdenix.lib.abstraction;

/**
 * What a paging panel reloads when the user turns the page.
 */
public interface Paginable {
    void Load();
}
