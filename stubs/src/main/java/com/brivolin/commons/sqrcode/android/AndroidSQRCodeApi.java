/** Stand-in for the com.brivolin.commons.sqrcode library, which is not available here. */
package com.brivolin.commons.sqrcode.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.brivolin.commons.sqrcode.api.*;
import com.brivolin.commons.sqrcode.hint.QRCodeHint;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.*;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.*;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.*;

/**
 * Keeps each EC private key in SharedPreferences, encrypted with AES-GCM under a key derived from
 * its PIN, and packs QR code items by their hints.
 */
public class AndroidSQRCodeApi implements SQRCodeApi {

	/** A stored key is salt (16 bytes), GCM iv (12 bytes), then the ciphertext. */
	private static final int SALT = 16, HEAD = 28;
	private static final int QR_SIZE = 400;

	private final SharedPreferences prefs;
	private final SecureRandom random = new SecureRandom();

	public AndroidSQRCodeApi(Context context) {
		prefs = context.getSharedPreferences("sqrcode.keys", Context.MODE_PRIVATE);
	}

	@Override
	public KeyPairInfo generateKeyPair(String keyPairId, String pin, KeyPairOptions options) throws SQRCodeApiException {
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
			generator.initialize(256);
			java.security.KeyPair pair = generator.generateKeyPair();
			store(keyPairId, pair.getPrivate().getEncoded(), pin);
			return new KeyPairInfo(base64(pair.getPublic().getEncoded()));
		} catch (GeneralSecurityException e) {
			throw new SQRCodeApiException("Key pair generation failed", e);
		}
	}

	@Override
	public void changePin(String keyPairId, String oldPin, String newPin) throws SQRCodeApiException {
		try {
			store(keyPairId, privateKey(keyPairId, oldPin).getEncoded(), newPin);
		} catch (GeneralSecurityException e) {
			throw new SQRCodeApiException("PIN change failed", e);
		}
	}

	@Override
	public void destroyKey(String keyPairId) throws SQRCodeApiException {
		stored(keyPairId);
		prefs.edit().remove(keyPairId).commit();
	}

	@Override
	public String sign(String rawData, String keyPairId, String pin) throws SQRCodeApiException {
		try {
			Signature signature = Signature.getInstance("SHA256withECDSA");
			signature.initSign(privateKey(keyPairId, pin));
			signature.update(rawData.getBytes(StandardCharsets.UTF_8));
			return base64(signature.sign());
		} catch (GeneralSecurityException e) {
			throw new SQRCodeApiException("Signing failed", e);
		}
	}

	@Override
	public boolean isPinCorrect(String keyPairId, String pin) throws SQRCodeApiException {
		byte[] box = stored(keyPairId);
		try {
			decrypt(box, pin);
			return true;
		} catch (GeneralSecurityException e) {
			return false;
		}
	}

	@Override
	public boolean keyPairExists(String keyPairId) {
		return prefs.contains(keyPairId);
	}

	@Override
	public SQRCodeData decodeQRCode(String qrData) throws SQRCodeApiException {
		int dot = qrData.indexOf('.');
		String rawData = dot < 0 ? qrData : qrData.substring(0, dot);
		List<String> items = new ArrayList<>();
		try {
			ByteBuffer in = ByteBuffer.wrap(Base64.getDecoder().decode(rawData));
			while (in.hasRemaining()) {
				QRCodeHint hint = QRCodeHint.values()[in.get()];
				byte[] value = new byte[in.getShort() & 0xFFFF];
				in.get(value);
				items.add(unpack(hint, value));
			}
		} catch (RuntimeException e) {
			throw new SQRCodeApiException("Invalid QR code data", e);
		}
		return new SQRCodeData(items, rawData, dot < 0 ? null : qrData.substring(dot + 1));
	}

	@Override
	public SQRCode generateQRCode(QRCodeInput input, QRCodeOptions options) throws SQRCodeApiException {
		return qrCode(pack(input));
	}

	@Override
	public SQRCode generateQRCode(QRCodeInput input, String keyPairId, String pin, QRCodeOptions options) throws SQRCodeApiException {
		String rawData = pack(input);
		return qrCode(rawData + "." + sign(rawData, keyPairId, pin));
	}

	private SQRCode qrCode(String text) throws SQRCodeApiException {
		try {
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE);
			int width = matrix.getWidth(), height = matrix.getHeight();
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			return new SQRCode(text, Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888));
		} catch (WriterException e) {
			throw new SQRCodeApiException("QR code drawing failed", e);
		}
	}

	/** Each item is its hint, a two-byte length and its packed value; the whole is Base64. */
	private String pack(QRCodeInput input) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (QRCodeInputItem item : input.getItems()) {
			byte[] value = pack(item.getHint(), item.getValue());
			out.write(item.getHint().ordinal());
			out.write(value.length >> 8);
			out.write(value.length);
			out.write(value, 0, value.length);
		}
		return base64(out.toByteArray());
	}

	private byte[] pack(QRCodeHint hint, String value) {
		if (value.isEmpty()) {
			return new byte[0];
		}
		switch (hint) {
		case INT:
			return new BigInteger(value).toByteArray();
		case UUID:
			UUID uuid = UUID.fromString(value);
			return ByteBuffer.allocate(16).putLong(uuid.getMostSignificantBits()).putLong(uuid.getLeastSignificantBits()).array();
		default:
			return value.getBytes(StandardCharsets.UTF_8);
		}
	}

	private String unpack(QRCodeHint hint, byte[] value) {
		if (value.length == 0) {
			return "";
		}
		switch (hint) {
		case INT:
			return new BigInteger(value).toString();
		case UUID:
			ByteBuffer uuid = ByteBuffer.wrap(value);
			return new UUID(uuid.getLong(), uuid.getLong()).toString();
		default:
			return new String(value, StandardCharsets.UTF_8);
		}
	}

	private byte[] stored(String keyPairId) throws SQRCodeApiException {
		String box = prefs.getString(keyPairId, null);
		if (box == null) {
			throw new SQRCodeApiException("Unknown key pair: " + keyPairId, null);
		}
		return Base64.getDecoder().decode(box);
	}

	private PrivateKey privateKey(String keyPairId, String pin) throws SQRCodeApiException {
		byte[] box = stored(keyPairId);
		try {
			return KeyFactory.getInstance("EC").generatePrivate(new PKCS8EncodedKeySpec(decrypt(box, pin)));
		} catch (GeneralSecurityException e) {
			throw new SQRCodeApiException("Wrong PIN for key pair " + keyPairId, e);
		}
	}

	private void store(String keyPairId, byte[] privateKey, String pin) throws GeneralSecurityException {
		byte[] head = new byte[HEAD];
		random.nextBytes(head);
		byte[] sealed = cipher(Cipher.ENCRYPT_MODE, pin, head).doFinal(privateKey);
		byte[] box = Arrays.copyOf(head, HEAD + sealed.length);
		System.arraycopy(sealed, 0, box, HEAD, sealed.length);
		prefs.edit().putString(keyPairId, base64(box)).commit();
	}

	private byte[] decrypt(byte[] box, String pin) throws GeneralSecurityException {
		return cipher(Cipher.DECRYPT_MODE, pin, box).doFinal(box, HEAD, box.length - HEAD);
	}

	/** AES-GCM keyed by PBKDF2 of the PIN, with the salt and iv that start the given bytes. */
	private Cipher cipher(int mode, String pin, byte[] head) throws GeneralSecurityException {
		PBEKeySpec spec = new PBEKeySpec(pin.toCharArray(), Arrays.copyOf(head, SALT), 10000, 256);
		byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, head, SALT, HEAD - SALT));
		return cipher;
	}

	private static String base64(byte[] bytes) {
		return Base64.getEncoder().encodeToString(bytes);
	}
}
