package com.galdenix.lib.report;

/**
 * Gives the title of a report's preview window by report id; a program sets one with
 * BTextReport.setTitleMgr.
 */
public interface TitleMgr {
    String getTitle(String rptId);
}
