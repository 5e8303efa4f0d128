/*
 * A DocumentFilter that changes the case of text as it is inserted or replaced, following a mode
 * chosen at construction or with setType. NORMAL passes text through, UPPERCASE and LOWERCASE
 * convert it (typing "abc" under UPPERCASE stores "ABC"), and null text is passed on as it is.
 */
package com.galdenix.lib.dataswing;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

public class PickDocumentFilter extends DocumentFilter {
	/**
	 * These constants are not final, so type is compared against whatever values they hold at the
	 * time of each call.
	 */
	public static int NORMAL = 0;
	public static int UPPERCASE = 1;
	public static int LOWERCASE = 2;

	private int type;

	public PickDocumentFilter() {
		type = NORMAL;
	}

	public PickDocumentFilter(int amode) {
		type = amode;
	}

	public void setType(int amode) {
		type = amode;
	}

	public int getType() {
		return type;
	}

	@Override
	public void insertString(DocumentFilter.FilterBypass fp, int offset, String text, AttributeSet aset)
			throws BadLocationException {
		// If type matches none of the three constants, no branch reaches the bypass and nothing is
		// inserted.
		if (text == null)
			fp.insertString(offset, text, aset);
		else if (type == NORMAL) {
			fp.insertString(offset, text, aset);
		} else if (type == UPPERCASE) {
			fp.insertString(offset, text.toUpperCase(), aset);
		} else if (type == LOWERCASE) {
			fp.insertString(offset, text.toLowerCase(), aset);
		}
	}

	@Override
	public void replace(DocumentFilter.FilterBypass fp, int offset, int length, String text, AttributeSet aset)
			throws BadLocationException {
		// The same rule holds here: with an unknown type, neither the removal nor the insertion
		// happens.
		if (text == null)
			fp.replace(offset, length, text, aset);
		else if (type == NORMAL) {
			fp.replace(offset, length, text, aset);
		} else if (type == UPPERCASE) {
			fp.replace(offset, length, text.toUpperCase(), aset);
		} else if (type == LOWERCASE) {
			fp.replace(offset, length, text.toLowerCase(), aset);
		}
	}

};
