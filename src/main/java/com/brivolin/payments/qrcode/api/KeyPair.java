/*
 * Holds a key pair id together with its public key string, as returned after key generation.
 */
package com.brivolin.payments.qrcode.api;

public class KeyPair {

	private String keyPairId;
	private String publicKey;
	
	public KeyPair(String keyPairId, String publicKey) {
		this.keyPairId = keyPairId;
		this.publicKey = publicKey;
	}

	public String getKeyPairId() {
		return keyPairId;
	}

	public String getPublicKey() {
		return publicKey;
	}
	
}
