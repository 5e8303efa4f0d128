/*
 * Concrete BDataAbstract for a table, id column and where clause, with an optional order-by set
 * after construction.
 */
package com.galdenix.lib.data;

public class BQuerySimple extends BDataAbstract {
	public BQuerySimple(BDM bdm, String tableName, String colID, String sqlWhere) {
		super(bdm, tableName, colID, sqlWhere);
	}
	public BQuerySimple(BDM bdm, String tableName, String colID, String sqlWhere, String sqlOrder) {
		super(bdm, tableName, colID, sqlWhere);
		super.setOrderBy(sqlOrder);
	}
}
