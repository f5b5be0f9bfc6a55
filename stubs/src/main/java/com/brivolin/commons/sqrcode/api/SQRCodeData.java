/** Stand-in for the com.brivolin.commons.sqrcode library, which is not available here. */
package com.brivolin.commons.sqrcode.api;

import java.util.List;

public class SQRCodeData {

	private List<String> data;
	private String rawData;
	private String signature;

	public SQRCodeData(List<String> data, String rawData, String signature) {
		this.data = data;
		this.rawData = rawData;
		this.signature = signature;
	}

	public List<String> getData() {
		return data;
	}

	public String getRawData() {
		return rawData;
	}

	/** Null when the code is unsigned. */
	public String getSignature() {
		return signature;
	}
}
