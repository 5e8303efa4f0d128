/*
 * Shows a BTextReport page by page in a read-only monospaced text area. The report must be set
 * with setBTextReport before Preview, which shows the first page and opens the window centred on
 * screen. Preview and both paging buttons go through showPage, which clamps the index, strips
 * printer codes from the page text and updates the page label and the buttons.
 */
package com.galdenix.lib.report;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A window that shows the processed pages of a BTextReport one at a time, without the printer's
 * control codes, with buttons to turn the page and to print.
 */
public class BPreview extends JFrame {

    private BTextReport report;
    /**
     * Zero-based index of the page on show, kept within the stored pages by showPage.
     */
    private int page;
    private final JTextArea text = new JTextArea(30, 90);
    private final JLabel pageLabel = new JLabel();
    private final JButton prev = new JButton("< Sebelumnya");
    private final JButton next = new JButton("Berikutnya >");

    public BPreview() {
        super("Preview");
        text.setEditable(false);
        text.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
        JButton print = new JButton("Cetak");
        prev.setMnemonic(KeyEvent.VK_LEFT);
        next.setMnemonic(KeyEvent.VK_RIGHT);
        // The buttons only ask for the neighbouring index, and showPage clamps it, so a press past
        // either end shows the same page again.
        prev.addActionListener(e -> showPage(page - 1));
        next.addActionListener(e -> showPage(page + 1));
        print.addActionListener(e -> report.Print());
        JPanel bar = new JPanel();
        bar.add(prev);
        bar.add(pageLabel);
        bar.add(next);
        bar.add(print);
        getContentPane().add(bar, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(text), BorderLayout.CENTER);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
    }

    public void setBTextReport(BTextReport report) {
        this.report = report;
    }

    /** Shows the window at the first page. */
    public void Preview() {
        showPage(0);
        setLocationRelativeTo(null);
        setVisible(true);
    }

    public int getPage() {
        return page;
    }

    public String getPageText() {
        return text.getText();
    }

    private void showPage(int index) {
        // getPageCount counts the stored pages plus the one after them
        int count = Math.max(1, report.getPageCount() - 1);
        // Example: a getPageCount of 4 gives count 3, so a request for 5 lands on index 2 and -1
        // on index 0; with a getPageCount of 1 or less, count is 1 and the area stays empty.
        page = Math.max(0, Math.min(index, count - 1));
        String raw = report.getPageCount() > 1 ? report.getTextPage(page).toString() : "";
        // Drops ESC followed by @, or by a letter and one more character, and every other control
        // character except tab, line feed and carriage return, so the lines keep their layout.
        text.setText(raw.replaceAll("\u001b(@|[A-Za-z][\\s\\S])|[\\x00-\\x08\\x0b\\x0c\\x0e-\\x1f]", ""));
        text.setCaretPosition(0);
        pageLabel.setText("Halaman " + (page + 1) + " / " + count);
        prev.setEnabled(page > 0);
        next.setEnabled(page < count - 1);
    }
}
