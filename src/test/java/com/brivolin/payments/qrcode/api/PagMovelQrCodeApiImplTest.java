/*
 * Exercises PagMovelQrCodeApi end to end under Robolectric. It covers key pairs stored by id and
 * guarded by a PIN, ECDSA signing, packing payment fields into QR text and back, and the refusal
 * of wrong PINs, unknown ids and malformed text. Signatures and images are checked outside the
 * API, with the JDK's Signature class and ZXing's QRCodeReader. JUnit runs the field initializers
 * again for each test, so every test starts from the same TRANSFER input with a new paymentId.
 */
package com.brivolin.payments.qrcode.api;

import static org.junit.Assert.*;

import android.graphics.Bitmap;

import com.brivolin.commons.sqrcode.api.SQRCode;
import com.brivolin.commons.sqrcode.api.SQRCodeApiException;
import com.brivolin.payments.qrcode.api.PagMovelQRCodeInput.QRCodeType;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class PagMovelQrCodeApiImplTest {

	/**
	 * The implementation takes Robolectric's application Context. The tests share the id "k", and
	 * each test that uses it generates the key first.
	 */
	private final PagMovelQrCodeApi api = new PagMovelQrCodeApiImpl(RuntimeEnvironment.getApplication());
	private final UUID paymentId = UUID.randomUUID();
	/**
	 * The value 12.34 is expected back as the item "1234". The accented free text checks that
	 * non-ASCII survives the round trip as UTF-8.
	 */
	private final PagMovelQRCodeInput input = new PagMovelQRCodeInput().setType(QRCodeType.TRANSFER)
		.setPaymentId(paymentId).setValue(new BigDecimal("12.34")).setFreeText("café");

	@Test
	public void keyPairLife() throws Exception {
		assertEquals("k", api.generateKeyPair("k", "1234").getKeyPairId());
		assertTrue(api.keyPairExists("k"));
		assertTrue(api.isPinCorrect("k", "1234"));
		api.changePin("k", "1234", "9999");
		assertFalse(api.isPinCorrect("k", "1234"));
		assertTrue(api.isPinCorrect("k", "9999"));
		api.destroyKey("k");
		assertFalse(api.keyPairExists("k"));
	}

	@Test
	public void signatureVerifiesWithPublicKey() throws Exception {
		KeyPair pair = api.generateKeyPair("k", "1234");
		assertTrue(verifies(pair, "data", api.sign("data", "k", "1234")));
	}

	@Test
	public void signedQrCodeDecodesToItsItems() throws Exception {
		KeyPair pair = api.generateKeyPair("k", "1234");
		SQRCode code = api.generateQRCode(input, "k", "1234");
		QRDecodedData decoded = api.decodeQrData(code.getData());
		// Item order: type code (TRANSFER gives "17"), payment id, two unset fields, the value in
		// hundredths, two more unset fields, the validity date at index 7 (unset here), then the
		// free text. Unset fields come back as empty strings rather than being dropped.
		assertEquals(Arrays.asList("17", paymentId.toString(), "", "", "1234", "", "", "", "café"), decoded.getData());
		// Signed text is the packed raw data, a dot, then the signature, so decoding splits it at
		// the dot.
		assertEquals(code.getData(), decoded.getRawData() + "." + decoded.getSignature());
		assertTrue(verifies(pair, decoded.getRawData(), decoded.getSignature()));
		// The drawn bitmap must scan back to exactly the same text.
		assertEquals(code.getData(), read(code.getBitmap()));
	}

	@Test
	public void unsignedQrCodeHasNoSignature() throws Exception {
		// This code is generated without a key id or PIN, so its text has no dot and no signature
		// part.
		SQRCode code = api.generateQRCode(input.setType(QRCodeType.DEPOSIT).setValidThru(new Date(1700000000000L)));
		QRDecodedData decoded = api.decodeQrData(code.getData());
		assertNull(decoded.getSignature());
		assertEquals(code.getData(), decoded.getRawData());
		// DEPOSIT is coded as "65", where TRANSFER was "17".
		assertEquals("65", decoded.getData().get(0));
		// Index 7 holds the validity date as epoch milliseconds.
		assertEquals("1700000000000", decoded.getData().get(7));
	}

	@Test
	public void generatePaymentIdIsRandom() {
		UUID id = api.generatePaymentID();
		// Version 4 marks a random UUID. Two calls differing is only a weak check of that
		// randomness.
		assertEquals(4, id.version());
		assertNotEquals(id, api.generatePaymentID());
	}

	@Test
	public void wrongPinIsRefused() throws Exception {
		api.generateKeyPair("k", "1234");
		assertThrows(SQRCodeApiException.class, () -> api.sign("data", "k", "0000"));
		assertThrows(SQRCodeApiException.class, () -> api.generateQRCode(input, "k", "0000"));
		assertThrows(SQRCodeApiException.class, () -> api.changePin("k", "0000", "9999"));
		// The failed changePin must leave the original PIN in force.
		assertTrue(api.isPinCorrect("k", "1234"));
	}

	@Test
	public void unknownIdIsRefused() throws Exception {
		// An unknown id is reported as false here, while every other key operation throws.
		assertFalse(api.keyPairExists("none"));
		assertThrows(SQRCodeApiException.class, () -> api.isPinCorrect("none", "1234"));
		assertThrows(SQRCodeApiException.class, () -> api.sign("data", "none", "1234"));
		assertThrows(SQRCodeApiException.class, () -> api.changePin("none", "1234", "9999"));
		assertThrows(SQRCodeApiException.class, () -> api.destroyKey("none"));
	}

	@Test(expected = ArithmeticException.class)
	public void amountWithThreeDecimalsFails() throws Exception {
		// 12.345 cannot be written in whole hundredths, so generation must throw rather than
		// round.
		api.generateQRCode(input.setValue(new BigDecimal("12.345")));
	}

	@Test
	public void textThatDoesNotUnpackIsRefused() {
		// Not Base64; a length past the end; an unknown hint.
		for (String text : new String[] { "%%%", "AgAFYQ==", "CQAA" }) {
			// The input text is also the assertion message, so a failure names the case that did
			// not throw.
			assertThrows(text, SQRCodeApiException.class, () -> api.decodeQrData(text));
		}
	}

	/**
	 * Verifies a signature without the API. The public key is Base64 of an X.509 encoding, the
	 * signature is Base64, and the signed bytes are the UTF-8 of the data.
	 */
	private static boolean verifies(KeyPair pair, String data, String signature) throws Exception {
		Signature verifier = Signature.getInstance("SHA256withECDSA");
		byte[] publicKey = Base64.getDecoder().decode(pair.getPublicKey());
		verifier.initVerify(KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(publicKey)));
		verifier.update(data.getBytes(StandardCharsets.UTF_8));
		return verifier.verify(Base64.getDecoder().decode(signature));
	}

	/**
	 * Copies the bitmap's ARGB pixels row by row, with a stride equal to its width, into ZXing's
	 * luminance source and reads the QR text back. ZXing throws if it finds no code.
	 */
	private static String read(Bitmap bitmap) throws Exception {
		int width = bitmap.getWidth(), height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
	}
}
