/*
 * Wraps a report dataset with an id, an optional parent and a nesting depth, and sends navigation
 * events about that dataset to registered listeners. The depth is fixed at construction from the
 * parent's level, so parents must be built before their children.
 */
package com.galdenix.lib.data;

import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.NavigationEvent;
import com.borland.dx.dataset.NavigationListener;

import javax.swing.event.EventListenerList;

/**
 * Object for handle dataset on report parameter
 */
public class BRptDataSet {
	private String datasetID;
	private DataSet ds;
	private BRptDataSet parent;
	private	int level;
	private final EventListenerList listenerList = new EventListenerList();
	
	/*======================================= PRIVATE AREA =============================================*/
	private void init(String dataSetID, DataSet ds, BRptDataSet parent, NavigationListener onNavigation) {
		this.datasetID = dataSetID;
		this.ds = ds;
		this.parent = parent;
		if (onNavigation != null) 
			this.addNavigationListener(onNavigation);
		
		if (parent != null ) {
			// A root has level 0, its child has level 1 and a grandchild has level 2.
			this.level = parent.getLevel() + 1;
		}
		else {
			this.level = 0;
		}
	}
	
	/*======================================= PUBLIC AREA =============================================*/
	public BRptDataSet(DataSet ds, String dataSetID, NavigationListener onNavigation, BRptDataSet parent) {		
		// The constructor takes its arguments in a different order from init, so the dataset and
		// id are swapped here.
		init(dataSetID, ds, parent, onNavigation);
	}

	public BRptDataSet(DataSet ds, String dataSetID, BRptDataSet parent) {		
		this(ds, dataSetID, null, parent);
	}
	
	public BRptDataSet(DataSet ds, String dataSetID) {		
		this(ds, dataSetID, null, null);
	}
	
	/**
	 * add navigate listener
	 * @param l
	 */
    public void addNavigationListener(NavigationListener l) {
      listenerList.add(NavigationListener.class,l);
    }
	
    /**
     * remove navigate listener
     * @param l
     */
    public void removeNavigationListener(NavigationListener l) {
       listenerList.remove(NavigationListener.class,l);
    }
	
    public void fireNavChangeListener(){
      Object[] listeners = listenerList.getListenerList();
      // The listener list stores class and listener pairs, so with two listeners the array has
      // four entries and i visits 2 then 0, calling the last added first; each call gets a fresh
      // event over the wrapped dataset.
      for (int i=listeners.length-2; i>=0; i-=2){
        if (listeners[i] == NavigationListener.class){
           ((NavigationListener)listeners[i+1]).navigated(new NavigationEvent(ds));
          }
      }   	  	
    } 
    
	/*======================================= SET/GET AREA =============================================*/
	public int getLevel() {
		return level;
	}
	
	public DataSet getDataSet() {
		return ds;
	}
}
