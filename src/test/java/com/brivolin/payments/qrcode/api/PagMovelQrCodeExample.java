/*
 * Runs one signed PAYMENT flow to show the output, without asserting anything. It generates a
 * "wallet" key and signs a QR code holding a random payment id, a random sender id, 12.34 and a
 * note. It then prints the public key, the QR text and the decoded items.
 */
package com.brivolin.payments.qrcode.api;

import com.brivolin.commons.sqrcode.api.SQRCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.UUID;

/** The README's example, run under Robolectric for its Context: mvn -q test -Dtest=PagMovelQrCodeExample */
@RunWith(RobolectricTestRunner.class)
public class PagMovelQrCodeExample {

	@Test
	public void run() throws Exception {
		PagMovelQrCodeApi api = new PagMovelQrCodeApiImpl(RuntimeEnvironment.getApplication());
		KeyPair pair = api.generateKeyPair("wallet", "1234");
		PagMovelQRCodeInput input = new PagMovelQRCodeInput().setType(PagMovelQRCodeInput.QRCodeType.PAYMENT)
			.setPaymentId(api.generatePaymentID()).setSenderId(UUID.randomUUID())
			.setValue(new BigDecimal("12.34")).setFreeText("Coffee");
		// The key is found by the id the pair reports, and the PIN must match the one given at
		// generation.
		SQRCode code = api.generateQRCode(input, pair.getKeyPairId(), "1234");
		System.out.println("Public key: " + pair.getPublicKey());
		System.out.println("QR text: " + code.getData());
		// Decoding separates the signature after the dot, and only the unpacked items are printed.
		System.out.println("Items: " + api.decodeQrData(code.getData()).getData());
	}
}
