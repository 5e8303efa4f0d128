/*
 * Holds one process-wide HelpViewer and HelpMapper, both set through setters after getInstance.
 * Each show or check call turns a class name into an ID through the mapper and hands it to the
 * viewer. Until both collaborators are set, the show methods do nothing and checkHelpFile returns
 * false.
 */
package com.galdenix.lib;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HelpMgr {

    private static final Logger LOGGER = LoggerFactory.getLogger(HelpMgr.class);
    /**
     * Created lazily by getInstance, which is synchronized so concurrent first callers share one
     * object; the implicit public constructor still allows other instances.
     */
    private static HelpMgr singleton;
    private HelpViewer helpViewer;
    private HelpMapper helpMapper;

    public static synchronized HelpMgr getInstance() {
        if (singleton == null) {
            singleton = new HelpMgr();
        }

        return singleton;
    }

    public HelpViewer getHelpViewer() {
        return this.helpViewer;
    }

    public void setHelpViewer(HelpViewer helpViewer) {
        this.helpViewer = helpViewer;
    }

    public HelpMapper getHelpMapper() {
        return this.helpMapper;
    }

    public void setHelpMapper(HelpMapper helpMapper) {
        this.helpMapper = helpMapper;
    }

    public void showHelpWindow(String className) {
        if ((this.helpViewer != null) && (this.helpMapper != null)) {
            this.helpViewer.showHelp(this.helpMapper.getHelpID(className));
        }
    }

    public boolean checkHelpFile(String className) {
        boolean enabled = false;
        if ((this.helpViewer != null) && (this.helpMapper != null)) {
            enabled = this.helpViewer.checkHelp(this.helpMapper.getHelpID(className));
        }
        return enabled;
    }
    
    /**
     * Uses the mapper's XLS ID rather than the help ID and passes it to the viewer's showXLS.
     */
    public void showXLSWindow(String className){
        if ((this.helpViewer != null) && (this.helpMapper != null)) {
            this.helpViewer.showXLS(this.helpMapper.getXLSID(className));
        }
    }

}
