package com.galdenix.lib.dataswing;

import java.awt.Font;

/**
 * The date range of JBPeriode in the POS style: large bold text.
 */
public class JBPeriodePOS extends JBPeriode {

    public JBPeriodePOS() {
        setFont(new Font("Dialog", Font.BOLD, 14));
    }
}
