/** Stand-in for the com.brivolin.commons.sqrcode library, which is not available here. */
package com.brivolin.commons.sqrcode.api;

public class KeyPairInfo {

	private String publicKey;

	public KeyPairInfo(String publicKey) {
		this.publicKey = publicKey;
	}

	/** Base64 of the X.509 encoding. */
	public String getPublicKey() {
		return publicKey;
	}
}
