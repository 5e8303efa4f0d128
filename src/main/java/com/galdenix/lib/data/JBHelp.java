package com.galdenix.lib.data;

import com.borland.dx.dataset.StorageDataSet;

import net.sf.jasperreports.engine.JRElement;
import net.sf.jasperreports.engine.JRStaticText;
import net.sf.jasperreports.engine.design.JasperDesign;

public class JBHelp {

  /**
   * Every column is made persistent and writable, bound to tableName with a server name equal to
   * its own name. A column becomes a row id when its name matches any id name, ignoring case.
   * restructure runs once, after all columns are added.
   */
  public static void initColumns(StorageDataSet ds, com.borland.dx.dataset.Column[] cols, String[] idNames, String tableName) {
    ds.setTableName(tableName);
    for (com.borland.dx.dataset.Column col : cols) {
      col.setTableName(tableName);
      col.setServerColumnName(col.getColumnName());
      col.setPersist(true);
      col.setReadOnly(false);

      for (String idName : idNames) {
        if (col.getColumnName().equalsIgnoreCase(idName)) {
          col.setRowId(true);
        }
      }

      ds.addColumn(col);
    }

    ds.restructure();
  }

  /**
   * Sets the text of every static text in the title band whose key matches, ignoring case. Other
   * element kinds are skipped even with a matching key, and static texts without a key.
   */
  public static void setTitleElement(JasperDesign jasperDesign, String key, String value) {
    JRElement[] elements = jasperDesign.getTitle().getElements();
    for (JRElement element : elements) {
      if ((element instanceof JRStaticText) && (key.equalsIgnoreCase(element.getKey()))) {
        JRStaticText staticText = (JRStaticText) element;
        staticText.setText(value);
      }
    }
  }
}
