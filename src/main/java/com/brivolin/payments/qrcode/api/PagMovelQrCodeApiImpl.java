/*
 * Adapts the payment QR interface onto one SQRCodeApi built from an Android Context. Key, PIN,
 * signing and existence calls pass straight through to it. QR generation first flattens a
 * PagMovelQRCodeInput into nine hinted text items in a fixed order, with absent values sent as
 * empty strings so positions never shift. Decoding copies the library result into a QRDecodedData.
 */
package com.brivolin.payments.qrcode.api;

import android.content.Context;

import com.brivolin.commons.sqrcode.android.AndroidSQRCodeApi;
import com.brivolin.commons.sqrcode.api.KeyPairInfo;
import com.brivolin.commons.sqrcode.api.KeyPairOptions;
import com.brivolin.commons.sqrcode.api.QRCodeInput;
import com.brivolin.commons.sqrcode.api.QRCodeInputItem;
import com.brivolin.commons.sqrcode.api.QRCodeOptions;
import com.brivolin.commons.sqrcode.api.SQRCode;
import com.brivolin.commons.sqrcode.api.SQRCodeApi;
import com.brivolin.commons.sqrcode.api.SQRCodeApiException;
import com.brivolin.commons.sqrcode.api.SQRCodeData;
import com.brivolin.commons.sqrcode.hint.QRCodeHint;

import java.math.BigDecimal;
import java.util.Date;
import java.util.UUID;

public class PagMovelQrCodeApiImpl implements PagMovelQrCodeApi {

	/**
	 * Scales monetary values to whole hundredths before encoding.
	 */
	private static final BigDecimal ONE_HUNDRED = new BigDecimal(100);
	
	/**
	 * Created once in the constructor; every method delegates to this instance.
	 */
	private SQRCodeApi api;
	
	public PagMovelQrCodeApiImpl(Context context) {
		api = new AndroidSQRCodeApi(context);
	}
	
	@Override
	public KeyPair generateKeyPair(String keyPairId, String pin) throws SQRCodeApiException {
		KeyPairInfo result = api.generateKeyPair(keyPairId, pin, new KeyPairOptions());
		// The caller's id is echoed back, and only the public key is read from the result.
		return new KeyPair(keyPairId, result.getPublicKey());
	}

	@Override
	public void changePin(String keyPairId, String oldPin, String newPin) throws SQRCodeApiException {
		api.changePin(keyPairId, oldPin, newPin);
	}

	@Override
	public void destroyKey(String keyPairId) throws SQRCodeApiException {
		api.destroyKey(keyPairId);
	}

	@Override
	public String sign(String rawData, String keyPairId, String pin) throws SQRCodeApiException {
		return api.sign(rawData, keyPairId, pin);
	}

	@Override
	public boolean isPinCorrect(String keyPairId, String pin) throws SQRCodeApiException {
		return api.isPinCorrect(keyPairId, pin);
	}

	@Override
	public boolean keyPairExists(String keyPairId) throws SQRCodeApiException {
		return api.keyPairExists(keyPairId);
	}

	@Override
	public QRDecodedData decodeQrData(String qrData) throws SQRCodeApiException {
		SQRCodeData result = api.decodeQRCode(qrData);
		// Copies the payload, the raw text and the signature so callers never handle the library's
		// own type.
		QRDecodedData data = new QRDecodedData();
		data.setData(result.getData());
		data.setRawData(result.getRawData());
		data.setSignature(result.getSignature());
		return data;
	}

	@Override
	public SQRCode generateQRCode(PagMovelQRCodeInput input) throws SQRCodeApiException {
		QRCodeInput qrinput = toQRCodeInput(input);
		QRCodeOptions options = new QRCodeOptions();
		return api.generateQRCode(qrinput, options);
	}

	@Override
	public SQRCode generateQRCode(PagMovelQRCodeInput input, String keyPairId, String pin) throws SQRCodeApiException {
		QRCodeInput qrinput = toQRCodeInput(input);
		// Same conversion and default options as the unsigned variant; only the key id and PIN are
		// added.
		QRCodeOptions options = new QRCodeOptions();
		return api.generateQRCode(qrinput, keyPairId, pin, options);
	}

	/**
	 * Item order is the encoded layout, so the decoding side depends on it. The metadata byte
	 * comes first, e.g. DEPOSIT "100" gives binary 01000001, which is 65.
	 */
	private QRCodeInput toQRCodeInput(PagMovelQRCodeInput input) {
		return new QRCodeInput()
			.addItem(new QRCodeInputItem(QRCodeHint.INT, toString(input.getMetadataByte())))
			.addItem(new QRCodeInputItem(QRCodeHint.UUID, toString(input.getPaymentId())))
			.addItem(new QRCodeInputItem(QRCodeHint.UUID, toString(input.getSenderId())))
			.addItem(new QRCodeInputItem(QRCodeHint.STR, toString(input.getDeviceId())))
			.addItem(new QRCodeInputItem(QRCodeHint.INT, toString(input.getValue())))
			.addItem(new QRCodeInputItem(QRCodeHint.UUID, toString(input.getReceiverId())))
			.addItem(new QRCodeInputItem(QRCodeHint.STR, toString(input.getShortId())))
			.addItem(new QRCodeInputItem(QRCodeHint.INT, toString(input.getValidThru())))
			.addItem(new QRCodeInputItem(QRCodeHint.STR, toString(input.getFreeText())));
	}

	private String toString(UUID uuid) {
		return uuid == null ? "" : uuid.toString();
	}
	
	private String toString(Date date) {
		// Milliseconds since the epoch.
		return date == null ? "" : String.valueOf(date.getTime());
	}
	
	private String toString(BigDecimal bd) {
		// 12.34 becomes 1234.00 and then 1234. More than two decimal places make setScale(0) throw
		// ArithmeticException, since no rounding mode is given.
		return bd == null ? "" : String.valueOf(bd.multiply(ONE_HUNDRED).setScale(0));
	}
	
	private String toString(Byte b) {
		return b == null ? "" : b.toString();
	}
	
	private String toString(String s) {
		return s == null ? "" : s;
	}

	@Override
	public UUID generatePaymentID() {
		// Random and independent of any key pair.
		return UUID.randomUUID();	
	}

}
