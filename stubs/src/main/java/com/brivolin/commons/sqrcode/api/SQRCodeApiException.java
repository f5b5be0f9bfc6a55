/** Stand-in for the com.brivolin.commons.sqrcode library, which is not available here. */
package com.brivolin.commons.sqrcode.api;

public class SQRCodeApiException extends Exception {

	public SQRCodeApiException(String message, Throwable cause) {
		super(message, cause);
	}
}
