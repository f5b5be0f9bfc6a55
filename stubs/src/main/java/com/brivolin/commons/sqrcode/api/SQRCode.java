/** Stand-in for the com.brivolin.commons.sqrcode library, which is not available here. */
package com.brivolin.commons.sqrcode.api;

import android.graphics.Bitmap;

public class SQRCode {

	private String data;
	private Bitmap bitmap;

	public SQRCode(String data, Bitmap bitmap) {
		this.data = data;
		this.bitmap = bitmap;
	}

	/** The QR code's text. */
	public String getData() {
		return data;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
