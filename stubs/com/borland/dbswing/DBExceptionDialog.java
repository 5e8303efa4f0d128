/*
 * STAND-IN for Borland dbSwing, which no registry serves: written from this library's calls
 * only, on javax.swing.
 */
package com.borland.dbswing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A modal dialog that shows an error's message, its chained causes and stack trace on request,
 * and an exit button where allowed.
 */
public class DBExceptionDialog extends JDialog {

    private final Throwable exception;
    private final JLabel message = new JLabel();
    private final JTextArea details = new JTextArea(12, 60);
    private final JButton detailsButton = new JButton("Details");
    private final JButton exitButton = new JButton("Exit");
    private boolean displayChainedExceptions = true;
    private boolean displayStackTraces = true;

    public DBExceptionDialog(Frame owner, String title, Throwable exception, boolean modal, Component component) {
        super(owner, title, modal);
        this.exception = exception;
        message.setText(exception == null ? "" : String.valueOf(exception.getMessage()));
        details.setEditable(false);
        JScrollPane scroll = new JScrollPane(details);
        scroll.setVisible(false);
        JButton ok = new JButton("OK");
        ok.addActionListener(e -> dispose());
        detailsButton.addActionListener(e -> {
            details.setText(detailText());
            scroll.setVisible(!scroll.isVisible());
            pack();
        });
        exitButton.addActionListener(e -> System.exit(1));
        exitButton.setVisible(false);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(detailsButton);
        buttons.add(exitButton);
        buttons.add(ok);
        getContentPane().add(message, BorderLayout.NORTH);
        getContentPane().add(scroll, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setMinimumSize(new Dimension(320, 120));
        pack();
        setLocationRelativeTo(component);
    }

    /** The message of the error and, as set, of its causes, with their stack traces. */
    String detailText() {
        StringBuilder sb = new StringBuilder();
        for (Throwable t = exception; t != null; t = displayChainedExceptions ? t.getCause() : null) {
            if (displayStackTraces) {
                StringWriter w = new StringWriter();
                t.printStackTrace(new PrintWriter(w));
                sb.append(w);
            } else {
                sb.append(t).append('\n');
            }
            if (!displayStackTraces && !displayChainedExceptions) {
                break;
            }
        }
        return sb.toString();
    }

    public void setMessageIcon(Icon icon) { message.setIcon(icon); }
    public void setDisplayChainedExceptions(boolean b) { displayChainedExceptions = b; }
    public void setDisplayStackTraces(boolean b) { displayStackTraces = b; }
    public void setAllowExit(boolean b) { exitButton.setVisible(b); }
    /** Nothing stays open here past the exit, so there is nothing to close first. */
    public void setCloseDataStoresOnExit(boolean b) { }
    public void setCloseConnectionsOnExit(boolean b) { }
    /** The Details button that reveals the chained errors and stack traces. */
    public void setEnableSecretDebugKey(boolean b) { detailsButton.setVisible(b); }
}
