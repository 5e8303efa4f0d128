/*
 * Creates BTable instances. It first asks the default NetBeans Lookup for an implementation of the
 * requested class and, when one is registered, instantiates that object's runtime class; otherwise
 * it instantiates the requested class itself. An optional handler can then adjust the new table.
 */
package com.galdenix.lib.dx.provider;

import com.galdenix.lib.data.BTable;

import org.openide.util.Lookup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BTableProvider {

	private static Logger logger = LoggerFactory.getLogger(BTableProvider.class);
	
	public BTableProvider() {
		super();
	}
	
	public static <T extends BTable> T createTable(Class<T> clazz, PostCreationHandler postCreationHandler) {
		T createTable = createTable(clazz);
		if(null != postCreationHandler) {
			// The handler receives whatever createTable returned, which is null if direct
			// instantiation failed.
			postCreationHandler.postCreation(createTable);
		}
		return createTable;
	}
	
	public static <T extends BTable> T createTable(Class<T> clazz) {
		T table = Lookup.getDefault().lookup( clazz );
		if(null == table ) {
			try {
				table = clazz.newInstance();
			} catch (InstantiationException ex) {
				logger.error("Instantiasi Error", ex);
			} catch (IllegalAccessException ex) {
				logger.error("Access Error", ex);
			}
		} else {
               
            try {
                // Callers get a new object of the found class rather than the registered one. If
                // this throws, the registered instance is returned instead, whereas a failure in
                // the branch above yields null.
                table = (T)table.getClass().newInstance();
            } catch (InstantiationException ex) {
                logger.error("", ex);
            } catch (IllegalAccessException ex) {
                logger.error("", ex);
            }
        }
		return table;
	}
	
	public interface PostCreationHandler{
		void postCreation(BTable table);
	}
}
