package com.galdenix.lib;

/**
 * Maps a window's class name to its help and spreadsheet ids; a program sets one on HelpMgr.
 */
public interface HelpMapper {
    String getHelpID(String className);

    String getXLSID(String className);
}
