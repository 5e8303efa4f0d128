/*
 * A Swing panel that shows the key column values of a dataset's current row in a read-only text
 * field, a subclass-supplied description in a label, and a button that opens a JBDialog to pick a
 * row. Data flows both ways. Dataset events (open, navigation, data change) lead to
 * DataSet_Changed, which copies the current row into the display. A pick from the dialog, or a
 * call to setSelectedRow, goes through User_Changed: it updates the display, writes the key
 * columns back into the dataset and fires a "PICKER_CHANGED" ActionEvent. The userchanged and
 * datasetchanged flags stop each direction from triggering the other, and setDialog must be called
 * before the button is pressed.
 */
package com.galdenix.lib.dbswing;

import com.galdenix.lib.CSVString;
import com.borland.dx.dataset.AccessEvent;
import com.borland.dx.dataset.AccessListener;
import com.borland.dx.dataset.DataChangeEvent;
import com.borland.dx.dataset.DataChangeListener;
import com.borland.dx.dataset.DataRow;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.NavigationEvent;
import com.borland.dx.dataset.NavigationListener;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.EventListenerList;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public abstract class JBPickerComposite extends JPanel implements AccessListener,NavigationListener,DataChangeListener
{
  /**
   * Show_Dialog and Close_Dialog use this without a null check, so it has to be set before the
   * pick button is clicked.
   */
  protected JBDialog dlg = null;
  private String description;
  // Guards against feedback loops between user selection and dataset updates
  private boolean userchanged = false;
  /**
   * True only while DataSet_Changed reads and displays the current row, so that User_Changed
   * ignores any call made during that window.
   */
  private boolean datasetchanged = false;
  /**
   * Reused buffer for the comma-joined key text; Changed clears it before each rebuild.
   */
  private StringBuffer idtext = new StringBuffer();
  protected String columnNamesCSV;
  /**
   * Parsed from columnNamesCSV; the order here sets both the order of values in txtID and which
   * columns User_Changed writes back.
   */
  protected String[] columnNames;
  protected DataSet dataset;
  protected DataRow selectedrow = null;

  private EventListenerList listenerList = new EventListenerList();
  
  public JBPickerComposite()
  {
    initComponents();
  }
  
  public DataSet getDataSet()
  {
    return dataset;
  }
  
  public String getColumnNames()
  {
    return columnNamesCSV;
  }
  
  protected void BindListeners()
  {
    // Binding waits until both the dataset and the key columns are set, so setDataSet and
    // setColumnName can be called in either order; each listener goes on once.
    if (dataset==null||columnNamesCSV==null)
      return;
    
    dataset.removeAccessListener(this);
    dataset.removeNavigationListener(this);
    dataset.removeDataChangeListener(this);
    dataset.addAccessListener(this);
    dataset.addNavigationListener(this);
    dataset.addDataChangeListener(this);

    // A dataset that is already open sends no OPEN access event, so the display is synced here
    // instead.
    if (dataset.isOpen())
      DataSet_Changed();
  }

  public void setDataSet(DataSet ds)
  {
    // the dataset left no longer drives this picker
    if (dataset!=null) {
      dataset.removeAccessListener(this);
      dataset.removeNavigationListener(this);
      dataset.removeDataChangeListener(this);
    }
    dataset = ds;
    BindListeners();
  }

  public void setColumnName(String columnnamescsv)
  {
    columnNamesCSV = columnnamescsv;
    CSVString csv = new CSVString(columnnamescsv);
    columnNames = csv.toStringArray();
    BindListeners();
  }

  public JBDialog getDialog()
  {
    return dlg;
  }

  public void setDialog(JBDialog jdlg)
  {
    dlg = jdlg;
  }

  protected void Before_Show()
  {
  }

  private void Show_Dialog()
  {
    Before_Show();
    
    dlg.setVisible(true);
    
    // Runs right after setVisible returns; if the dialog reports no selected row, the picker keeps
    // its previous selection.
    Close_Dialog();
  }

  private void Close_Dialog()
  {
    if (dlg.getSelectedRow() != null)
      this.setSelectedRow(dlg.getSelectedRow());
  }
  
  public abstract String getDescription(DataRow row);

  public DataRow getSelectedRow()
  {
    return selectedrow;
  }
  
  public void setSelectedRow(DataRow row)
  {
    // Stored here as well as in User_Changed, because User_Changed returns early while
    // datasetchanged is set.
    selectedrow = row;
    User_Changed(selectedrow);
  }

  public String getKeyValue(String idname)
  {
    // Reads any column of the selected row, not only the key columns.
    if (selectedrow != null)
      return selectedrow.getString(idname);
    else
      return null;
  }

  private void Changed(DataRow row)
  {
    // getDescription is called even when row is null, so subclasses must accept null; a null
    // result clears the label.
    description = getDescription(row);
    // With a null row, txtID keeps showing the previous key text.
    if (row!=null)
    {
      idtext.delete(0,idtext.length());
      // For columns {"A","B"} holding "7" and "X", the buffer becomes "7,X," and the trailing
      // comma is then removed, giving "7,X"; with no columns the buffer stays empty.
      for (int i=0;i< columnNames.length;i++)
      {
        idtext.append(row.getString(columnNames[i])+",");
      }
      if (idtext.length()>0)
        idtext.delete(idtext.length()-1,idtext.length());
      txtID.setText(idtext.toString());
    }

    if (description != null)
      lblDescription.setText(description);
    else
      lblDescription.setText("");

  }

  private void DataSet_Changed()
  {
    // Skips reloading while User_Changed is writing key columns, since each setString can raise a
    // dataChanged event partway through the write.
    if (userchanged)
      return;
    DataRow myrow = new DataRow(dataset);
    
    datasetchanged = true;
    try
    {
      // Copies the dataset's current row into a fresh DataRow, so the display works from its own
      // snapshot.
      dataset.getDataRow(myrow);
      Changed(myrow);
    }
    finally
    {
      datasetchanged = false;
    }
  }

  private void User_Changed(DataRow row)
  {
    if (datasetchanged)
      return;
    selectedrow = row;
    Changed(row);

    if (dataset != null)
    {
      userchanged = true;
      try
      {
        // row must be non-null here because every key column is read from it.
        for (int i=0;i<columnNames.length;i++)
        {
          getDataSet().setString(columnNames[i],row.getString(columnNames[i]));
        }
      }
      finally
      {
        userchanged = false;
      }
    }
    // Fired whether or not a dataset is bound.
    fireActionPerformed();
  }

  public void addActionListener(ActionListener listener)
  {
    listenerList.add(ActionListener.class, listener);
  }

  public void removeActionListener(ActionListener listener)
  {
    listenerList.remove(ActionListener.class, listener);
  }

  public ActionListener[] getActionListeners()
  {
    return listenerList.getListeners(ActionListener.class);
  }

  private void fireActionPerformed()
  {
    Object[] listeners = listenerList.getListenerList();
    // EventListenerList stores flat class/listener pairs, so the loop steps by two from the end,
    // notifying the most recently added listener first.
    for (int i = listeners.length-2; i>=0; i-=2)
    {
    if (listeners[i]==ActionListener.class) {
    ((ActionListener)listeners[i+1]).actionPerformed(new ActionEvent(this,
      ActionEvent.ACTION_PERFORMED, "PICKER_CHANGED"));
    }}
  }

  /** This method is called from within the constructor to
   * initialize the form.
   */
  @SuppressWarnings("unchecked")
  private void initComponents()
  {

    txtID = new JTextField();
    btnPick = new JButton();
    lblDescription = new JLabel();

    setPreferredSize(new Dimension(180, 19));

    txtID.setEditable(false);
    txtID.setPreferredSize(new Dimension(70, 19));

    btnPick.setIcon(new ImageIcon(getClass().getResource("/com/galdenix/lib/dbswing/images/handledownmiddle.gif")));
    btnPick.setPreferredSize(new Dimension(25, 19));
    btnPick.addActionListener(new ActionListener()
    {

      public void actionPerformed(ActionEvent evt)
      {
        btnPickActionPerformed(evt);
      }
    });

    lblDescription.setPreferredSize(new Dimension(30, 19));

    GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);
    layout.setHorizontalGroup(
      layout.createParallelGroup(GroupLayout.LEADING)
      .add(layout.createSequentialGroup()
        .add(txtID, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.RELATED)
        .add(btnPick, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        .add(2, 2, 2)
        .add(lblDescription, GroupLayout.DEFAULT_SIZE, 77, Short.MAX_VALUE))
    );
    layout.setVerticalGroup(
      layout.createParallelGroup(GroupLayout.LEADING)
      .add(layout.createParallelGroup(GroupLayout.BASELINE)
        .add(txtID, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        .add(btnPick, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        .add(lblDescription, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
    );
  }

private void btnPickActionPerformed(ActionEvent evt)
{
  Show_Dialog();
}
  
  /**
   * Other access changes, such as closing, leave the display as it is.
   */
  public void accessChange(AccessEvent accessEvent)
  {
    // 1: dataset opened
    if (accessEvent.getID()==AccessEvent.OPEN)
      DataSet_Changed();
  }

  public void navigated(NavigationEvent navigationEvent)
  {
    DataSet_Changed();
  }

  /**
   * No checks are made before a row is posted.
   */
  public void postRow(DataChangeEvent dataChangeEvent) throws Exception
  {
  }

  public void dataChanged(DataChangeEvent dataChangeEvent)
  {
    DataSet_Changed();
  }


  private JButton btnPick;
  private JLabel lblDescription;
  private JTextField txtID;
  
}
