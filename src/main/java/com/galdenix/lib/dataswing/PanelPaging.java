/*
 * Adds previous and next page buttons to a query-driven list. On first show, it replaces a
 * placeholder scroll pane in the host's layout with the real one, overlaid with these buttons at
 * the lower left when paging is on. Before a query runs, handlePrePagination appends LIMIT and
 * OFFSET taken from the page counter, and it goes back to page zero whenever the query text
 * changes. After the query, handlePostPagination enables Next only when a full page came back.
 * Button clicks move the counter and queue a new Load on the Paginable.
 */
package com.galdenix.lib.dataswing;

import com.galdenix.lib.abstraction.Paginable;
import com.jidesoft.swing.DefaultOverlayable;

import javax.swing.GroupLayout;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class PanelPaging extends javax.swing.JPanel {

    /**
     * Zero-based page index; the offset sent to the query is mLimit * mCounter.
     */
    private int mCounter;
    /**
     * Makes sure the scroll pane swap in handleVisibility happens only once.
     */
    private boolean mVisibleFirst = false;
    private Paginable mPaginable;
    private javax.swing.JScrollPane mFakeScroll;
    private javax.swing.JScrollPane mRealScroll;
    /**
     * Only one of the two layouts is set, depending on which constructor ran.
     */
    private javax.swing.GroupLayout mSwingGroupLayout;
    private org.jdesktop.layout.GroupLayout mJDesktopGroupLayout;
    private boolean mEnablePagination = true;
    /**
     * The query text as it was before LIMIT was appended; a different text resets paging to the
     * first page.
     */
    private String mOldQuery = null;
    /**
     * Rows per page, 30 unless the system property "pagination.limit.perpage" sets another value.
     */
    private int mLimit = 30;

    /**
     * Creates new form PanelPaging
     *
     * @param paginable
     * @param fakeScrollPane
     * @param realScrollPane
     * @param swingGroupLayout
     */
    public PanelPaging(Paginable paginable, 
            javax.swing.JScrollPane fakeScrollPane, 
            javax.swing.JScrollPane realScrollPane,
            javax.swing.GroupLayout swingGroupLayout) {
        initForm(paginable, 
                fakeScrollPane, 
                realScrollPane);
        mSwingGroupLayout = swingGroupLayout;
        init();
    }

    /**
     * Creates new form PanelPaging
     *
     * @param paginable
     * @param fakeScrollPane
     * @param realScrollPane
     * @param jdesktopGroupLayout
     */
    public PanelPaging(Paginable paginable, 
            javax.swing.JScrollPane fakeScrollPane, 
            javax.swing.JScrollPane realScrollPane,
            org.jdesktop.layout.GroupLayout jdesktopGroupLayout) {
        initForm(paginable, 
                fakeScrollPane, 
                realScrollPane);
        mJDesktopGroupLayout = jdesktopGroupLayout;
        init();
    }

    private void initForm(Paginable paginable,
            javax.swing.JScrollPane fakeScrollPane, 
            javax.swing.JScrollPane realScrollPane) {
        initComponents();
        mPaginable = paginable;
        mFakeScroll = fakeScrollPane;
        mRealScroll = realScrollPane;
    }

    private void init() {
        // Boolean.valueOf treats any non-blank value other than "true" (in any case) as false,
        // which turns paging off. A non-numeric limit makes Integer.valueOf throw
        // NumberFormatException out of the constructor.
        String sEnable = System.getProperty("pagination.enable");
        if (null != sEnable && sEnable.trim().length() > 0)
            mEnablePagination = Boolean.valueOf(sEnable);
        String sLimit = System.getProperty("pagination.limit.perpage");
        if (null != sLimit && sLimit.trim().length() > 0)
            mLimit = Integer.valueOf(sLimit);
    }

    public void handleVisibility(boolean visible) {
        // Only the first call with visible true does anything; later calls, and calls with false,
        // are ignored.
        if (visible && !mVisibleFirst) {
            mVisibleFirst = true;
            if (mEnablePagination) {
                // If neither layout was set, nothing is replaced.
                if (mSwingGroupLayout != null)
                    mSwingGroupLayout.replace(mFakeScroll, new DefaultOverlayable(mRealScroll, this, SwingConstants.SOUTH_WEST));
                else if (mJDesktopGroupLayout != null)
                    mJDesktopGroupLayout.replace(mFakeScroll, new DefaultOverlayable(mRealScroll, this, SwingConstants.SOUTH_WEST));
            }
            else {
                // With paging off, the real scroll pane takes the placeholder's place without the
                // button overlay.
                if (mSwingGroupLayout != null)
                    mSwingGroupLayout.replace(mFakeScroll, mRealScroll);
                else if (mJDesktopGroupLayout != null)
                    mJDesktopGroupLayout.replace(mFakeScroll, mRealScroll);
            }
        }
    }

    /**
     * With paging off, the query is left untouched. Example: mLimit 30 and mCounter 2 append "
     * LIMIT 30 OFFSET 60".
     */
    public void handlePrePagination(StringBuffer query) {
        if (!mEnablePagination)
            return;
        if (!query.toString().equals(mOldQuery)) {
            mOldQuery = query.toString();
            mCounter = 0;
            // A new query starts on the first page, where there is nothing before it to go back
            // to.
            btnPrev.setEnabled(false);
        }

        query.append(" LIMIT ").append(mLimit).append(" OFFSET ").append(mLimit * mCounter);
    }

    /**
     * Same rules as the StringBuffer overload, for a StringBuilder.
     */
    public void handlePrePagination(StringBuilder query) {
        if (!mEnablePagination)
            return;
        if (!query.toString().equals(mOldQuery)) {
            mOldQuery = query.toString();
            mCounter = 0;
            btnPrev.setEnabled(false);
        }

        query.append(" LIMIT ").append(mLimit).append(" OFFSET ").append(mLimit * mCounter);
    }

    public void handlePostPagination(com.borland.dx.sql.dataset.QueryDataSet qds) {
        // A short page is taken as the last page. With mLimit 30, 12 rows disable Next, while
        // exactly 30 rows keep it enabled even if no further rows exist; the following empty page
        // then disables it.
        if (qds.getRowCount() < mLimit) {
            if (btnNext.isEnabled())
                btnNext.setEnabled(false);
        }
        else if (qds.getRowCount() == 0) {
            if (btnNext.isEnabled())
                btnNext.setEnabled(false);
        }
        else {
            if (!btnNext.isEnabled())
                btnNext.setEnabled(true);
        }
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        btnPrev = new javax.swing.JButton();
        btnNext = new javax.swing.JButton();

        setOpaque(false);

        btnPrev.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/galdenix/lib/icons/swing/control_prev.png"))); // NOI18N
        btnPrev.setToolTipText("Previous Data");
        btnPrev.setBorder(null);
        // Starts disabled because the counter starts on the first page.
        btnPrev.setEnabled(false);
        btnPrev.setOpaque(false);
        btnPrev.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnPrevActionPerformed(evt);
            }
        });

        btnNext.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/galdenix/lib/icons/swing/control_next.png"))); // NOI18N
        btnNext.setToolTipText("Next Data");
        btnNext.setBorder(null);
        btnNext.setOpaque(false);
        btnNext.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnNextActionPerformed(evt);
            }
        });

        // The two buttons sit side by side with zero gaps between them.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(btnPrev)
                .addGap(0, 0, 0)
                .addComponent(btnNext))
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(btnPrev)
                .addComponent(btnNext)
        );
    }

    /**
     * There is no upper bound here; Next is limited only by handlePostPagination disabling it
     * after a short page.
     */
    private void btnNextActionPerformed(java.awt.event.ActionEvent evt) {
        mCounter++;
        if (!btnPrev.isEnabled())
            btnPrev.setEnabled(true);
        runLoadOnBackground();
    }

    /**
     * The counter is clamped at zero, and reaching the first page disables Prev again.
     */
    private void btnPrevActionPerformed(java.awt.event.ActionEvent evt) {
        mCounter--;
        if (mCounter < 0)
            mCounter = 0;

        if (mCounter == 0)
            btnPrev.setEnabled(false);
        runLoadOnBackground();
    }

    /**
     * invokeLater queues Load on the event dispatch thread, so it runs after the click handler has
     * returned, still on that thread.
     */
    private void runLoadOnBackground() {
        SwingUtilities.invokeLater(mPaginable::Load);
    }

    private javax.swing.JButton btnNext;
    private javax.swing.JButton btnPrev;

}
