/*
 * DocumentFilter that vets every insert and replace on a Swing text document. It converts the
 * incoming text to the configured TextCase, drops the edit when the optional restricted-character
 * lookup reports a match, and drops it when the resulting document would exceed maxLength.
 * Rejected edits are discarded whole, never truncated. A maxLength of -1 turns the length check
 * off, and the setters take effect on the next edit.
 */
package com.galdenix.lib.dataswing.util;

import com.galdenix.lib.BArrayString;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

public class TextDocumentFilter extends DocumentFilter {

  private TextCase textCase;
  /**
   * Upper bound on the document's total length after an edit; -1 means no limit.
   */
  private int maxLength;
  private final int DEFAULT_LENGTH = -1;
  private String[] restrictedChar;
  private BArrayString arrayOfRestrictedChar;

  public TextDocumentFilter(TextCase textCase) {
    this(textCase, -1);
  }

  public TextDocumentFilter(int maxLength) {
    this(TextCase.MIXED_CASE, maxLength);
  }

  public TextDocumentFilter(TextCase textCase, int maxLength) {
    this.textCase = textCase;
    this.maxLength = maxLength;
  }

  /**
   * Only a non-empty array rebuilds the lookup that the edit methods consult; a null or empty
   * array changes what the getter returns but keeps any lookup built earlier.
   */
  public void setRestrictedChar(String[] restrictedChar) {
    this.restrictedChar = restrictedChar;
    if (null != restrictedChar && restrictedChar.length > 0) {
      arrayOfRestrictedChar = new BArrayString(restrictedChar);
    }
  }

  public String[] getRestrictedChar() {
    return restrictedChar;
  }

  public int getMaxLength() {
    return maxLength;
  }

  public void setMaxLength(int maxLength) {
    this.maxLength = maxLength;
  }

  public TextCase getTextCase() {
    return textCase;
  }

  public void setTextCase(TextCase textCase) {
    this.textCase = textCase;
  }

  @Override
  public void insertString(DocumentFilter.FilterBypass fb, int offset, String string,
                                AttributeSet attr) throws BadLocationException {
    // A null string goes straight to the document without case, character or length checks.
    if (null == string) {
      fb.insertString(offset, string, attr);
      return;
    }
    if (string.length() > 0) {
      if (TextCase.LOWER_CASE == getTextCase()) {
        string = string.toLowerCase();
      } else if (TextCase.UPPER_CASE == getTextCase()) {
        string = string.toUpperCase();
      }
    }
    if (null == arrayOfRestrictedChar || !arrayOfRestrictedChar.isExist(string)) {
      // Example: with maxLength 5, a 3-character document accepts "ab" (3+2=5) but rejects "abc"
      // (6), and nothing is inserted.
      if (-1 == getMaxLength() || getMaxLength() >= string.length() + fb.getDocument().getLength()) {
        fb.insertString(offset, string, attr);
      }
    }
  }

  @Override
  public void replace(DocumentFilter.FilterBypass fb, int offset, int length, String text,
                           AttributeSet attrs) throws BadLocationException {
    // Returns early once the text after the replace (the document less the span replaced, plus
    // text) passes maxLength.
    if(null != text && -1 != getMaxLength() && getMaxLength() < text.length() + fb.getDocument().getLength() - length ) {
       return;
    }
    if (null == text) {
      fb.replace(offset, length, text, attrs);
      return;
    }
    if (TextCase.LOWER_CASE == getTextCase()) {
      text = text.toLowerCase();
    } else if (TextCase.UPPER_CASE == getTextCase()) {
      text = text.toUpperCase();
    }
    if (null == arrayOfRestrictedChar || !arrayOfRestrictedChar.isExist(text)) {
      // The removed span is subtracted from the length. With maxLength 5 and the document "hello",
      // replacing 2 selected characters with "xy" gives 5-2+2=5, which passes.
      if (-1 == getMaxLength() || getMaxLength() >= text.length() + fb.getDocument().getLength() - length) {
        fb.replace(offset, length, text, attrs);
      }
    }
  }
}
