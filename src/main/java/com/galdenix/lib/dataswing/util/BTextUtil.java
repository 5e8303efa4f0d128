/*
 * Static helpers that fit a JTextField with this package's input rules. filterTextField installs a
 * TextDocumentFilter for case and length, a DefaultTextCaret, and a focus listener that reinstalls
 * that same filter whenever focus returns. setTextFieldCaret installs only the caret.
 */
package com.galdenix.lib.dataswing.util;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.DocumentFilter;

public class BTextUtil {

    public BTextUtil() {
        super();
    }

    public static void filterTextField(final JTextField textField, final TextCase textCase, final int maxLength) {
        if (null != textField) {
            final TextDocumentFilter filter = new TextDocumentFilter(textCase, maxLength);
            ((AbstractDocument) textField.getDocument()).setDocumentFilter(filter);
            textField.setCaret(new DefaultTextCaret());
            textField.addFocusListener(new FocusListener() {

                @Override
                public void focusGained(FocusEvent e) {
                    AbstractDocument document = (AbstractDocument) textField.getDocument();
                    DocumentFilter documentFilter = document.getDocumentFilter();
                    // The swap back to this filter happens only when the current filter is some
                    // TextDocumentFilter; a document with no filter or another filter type is left
                    // as is.
                    if (null != documentFilter && documentFilter instanceof TextDocumentFilter) {
                        document.setDocumentFilter(filter);
                    }
                }

                @Override
                public void focusLost(FocusEvent e) {
                }
            });
        }
    }

    public static void setTextFieldCaret(JTextField textField) {
        if (null != textField) {
            textField.setCaret(new DefaultTextCaret());
        }
    }
}
