/*
 * Tests the document filter that turns typed text to one case, caps the text's length and drops
 * whole inserts that contain a restricted string.
 */
package com.galdenix.lib.dataswing.util;

import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class TextDocumentFilterTest {

    @Test
    void typedTextKeepsCaseAndMaximumLength() {
        JTextField field = new JTextField();
        // Typing seven letters at the end with upper case and a limit of 5 keeps only "ABCDE".
        BTextUtil.filterTextField(field, TextCase.UPPER_CASE, 5);
        for (char c : "abcdefg".toCharArray()) {
            field.setCaretPosition(field.getDocument().getLength());
            field.replaceSelection(String.valueOf(c));
        }
        assertEquals("ABCDE", field.getText());
        // the limit is on the text after the replace: a full field can be set and typed over
        field.setText("vwxyz");
        field.select(1, 2);
        field.replaceSelection("a");
        assertEquals("VAXYZ", field.getText());
        // A six-character setText would exceed the limit, so it is refused whole and the earlier
        // text stays.
        field.setText("abcdef");
        assertEquals("VAXYZ", field.getText());
    }

    @Test
    void restrictedTextIsDroppedWhole() throws Exception {
        JTextField field = new JTextField();
        TextDocumentFilter filter = new TextDocumentFilter(TextCase.LOWER_CASE);
        // An insert holding the quote is dropped whole, while other text is lower-cased, giving
        // "abc".
        filter.setRestrictedChar(new String[]{"'"});
        ((javax.swing.text.AbstractDocument) field.getDocument()).setDocumentFilter(filter);
        field.replaceSelection("AB");
        field.replaceSelection("'");
        field.getDocument().insertString(2, "C", null);
        assertEquals("abc", field.getText());
    }
}
