package com.galdenix.lib;

/**
 * Shows a program's help and spreadsheet content by id; a program sets one on HelpMgr.
 */
public interface HelpViewer {
    void showHelp(String helpId);

    boolean checkHelp(String helpId);

    void showXLS(String xlsId);
}
