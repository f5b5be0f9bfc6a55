/** Stand-in for the com.brivolin.commons.sqrcode library, which is not available here. */
package com.brivolin.commons.sqrcode.api;

import com.brivolin.commons.sqrcode.hint.QRCodeHint;

public class QRCodeInputItem {

	private QRCodeHint hint;
	private String value;

	public QRCodeInputItem(QRCodeHint hint, String value) {
		this.hint = hint;
		this.value = value;
	}

	public QRCodeHint getHint() {
		return hint;
	}

	public String getValue() {
		return value;
	}
}
