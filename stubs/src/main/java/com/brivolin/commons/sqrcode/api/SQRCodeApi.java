/** Stand-in for the com.brivolin.commons.sqrcode library, which is not available here. */
package com.brivolin.commons.sqrcode.api;

public interface SQRCodeApi {

	KeyPairInfo generateKeyPair(String keyPairId, String pin, KeyPairOptions options) throws SQRCodeApiException;

	void changePin(String keyPairId, String oldPin, String newPin) throws SQRCodeApiException;

	void destroyKey(String keyPairId) throws SQRCodeApiException;

	String sign(String rawData, String keyPairId, String pin) throws SQRCodeApiException;

	boolean isPinCorrect(String keyPairId, String pin) throws SQRCodeApiException;

	boolean keyPairExists(String keyPairId) throws SQRCodeApiException;

	SQRCodeData decodeQRCode(String qrData) throws SQRCodeApiException;

	SQRCode generateQRCode(QRCodeInput input, QRCodeOptions options) throws SQRCodeApiException;

	SQRCode generateQRCode(QRCodeInput input, String keyPairId, String pin, QRCodeOptions options) throws SQRCodeApiException;
}
