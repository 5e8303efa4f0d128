/*
 * Toggles a JBdbTable's delete action and row appending together: readOnly true disables both, and
 * false enables both.
 */
package com.galdenix.lib.dataswing.util;

import com.galdenix.lib.dataswing.JBdbTable;

public class TableUtil {

		public static void setReadOnlyTable(JBdbTable table,boolean readOnly) {
				table.setEnableDeleteAction(!readOnly);
				table.setEnabledAppendRow(!readOnly);
		}
}
