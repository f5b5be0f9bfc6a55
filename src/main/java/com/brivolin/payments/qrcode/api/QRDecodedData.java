package com.brivolin.payments.qrcode.api;

import java.util.List;

/**
 * Items read from a QR code, with the raw data they came from and its signature, if any.
 */
public class QRDecodedData {

	private List<String> data;
	private String rawData;
	private String signature;

	public List<String> getData() {
		return data;
	}

	public void setData(List<String> data) {
		this.data = data;
	}

	public String getRawData() {
		return rawData;
	}

	public void setRawData(String rawData) {
		this.rawData = rawData;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}
	
}
