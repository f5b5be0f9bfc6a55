/** Stand-in for the com.brivolin.commons.sqrcode library, which is not available here. */
package com.brivolin.commons.sqrcode.hint;

/** How a QR code item is packed: a number, 16 UUID bytes or UTF-8 text. */
public enum QRCodeHint {
	INT, UUID, STR
}
