/*
 * The check box's item listener calls setPeriodeEnabled, which enables or disables both spinners
 * together. That method also sets the check box, but setting it to the state it already has fires
 * no item event, so there is no loop. The dates are read straight from the spinners' models.
 */
package com.galdenix.lib.dataswing;

import java.awt.FlowLayout;
import java.awt.Font;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

/**
 * A from-to date range that the user turns on with its check box; the dates can be entered only
 * while it is on. It starts on today to today.
 */
public class JBPeriode extends JPanel {

    private final JCheckBox chkPeriode = new JCheckBox("Periode");
    private final JSpinner spnStart = dateSpinner();
    private final JSpinner spnEnd = dateSpinner();

    public JBPeriode() {
        super(new FlowLayout(FlowLayout.LEFT, 4, 0));
        add(chkPeriode);
        add(spnStart);
        add(new JLabel("s/d"));
        add(spnEnd);
        chkPeriode.addItemListener(e -> setPeriodeEnabled(chkPeriode.isSelected()));
        setPeriodeEnabled(false);
    }

    /**
     * The value is today at midnight, with no lower or upper bound, stepping one day and shown as
     * dd/MM/yyyy.
     */
    private static JSpinner dateSpinner() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        JSpinner spinner = new JSpinner(new SpinnerDateModel(today.getTime(), null, null, Calendar.DAY_OF_MONTH));
        spinner.setEditor(new JSpinner.DateEditor(spinner, "dd/MM/yyyy"));
        return spinner;
    }

    public boolean isPeriodeEnabled() {
        return chkPeriode.isSelected();
    }

    public void setPeriodeEnabled(boolean enabled) {
        // Lets code turn the range on or off with the same effect as the user ticking the box.
        chkPeriode.setSelected(enabled);
        spnStart.setEnabled(enabled);
        spnEnd.setEnabled(enabled);
    }

    /** True when both dates are set and the start is not after the end. */
    public boolean isPeriodeValid() {
        // Equal dates are valid: a start and end of the same day gives true.
        return getStartDate() != null && getEndDate() != null && !getStartDate().after(getEndDate());
    }

    public Date getStartDate() {
        return (Date) spnStart.getValue();
    }

    public void setStartDate(Date date) {
        spnStart.setValue(date);
    }

    public Date getEndDate() {
        return (Date) spnEnd.getValue();
    }

    public void setEndDate(Date date) {
        spnEnd.setValue(date);
    }

    /**
     * Passes the font on to the check box, both spinners and the "s/d" label, so JBPeriodePOS's
     * bold 14 reaches every part.
     */
    @Override
    public void setFont(Font font) {
        super.setFont(font);
        for (java.awt.Component c : getComponents()) {
            c.setFont(font);
        }
    }
}
