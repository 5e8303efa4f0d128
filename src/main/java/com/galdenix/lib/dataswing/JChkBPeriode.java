/*
 * A panel that holds a single JBPeriode, laid out at its preferred size on both axes, and hands it
 * out through getJBPeriode so callers can configure it directly.
 */
package com.galdenix.lib.dataswing;

import javax.swing.GroupLayout;
import javax.swing.JPanel;

public class JChkBPeriode extends JPanel {
	private JBPeriode jBPeriode1;

	public JChkBPeriode() {
		initComponents();
	}
	
	/**
	 * Returns the same instance that initComponents created and placed in the layout.
	 */
	public JBPeriode getJBPeriode() {
		return jBPeriode1;
	}

	private void initComponents() {

		jBPeriode1 = new JBPeriode();

		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(
				jBPeriode1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE));
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(
				jBPeriode1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE));

	}

}
