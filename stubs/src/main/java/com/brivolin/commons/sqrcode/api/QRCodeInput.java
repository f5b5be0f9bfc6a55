/** Stand-in for the com.brivolin.commons.sqrcode library, which is not available here. */
package com.brivolin.commons.sqrcode.api;

import java.util.ArrayList;
import java.util.List;

public class QRCodeInput {

	private List<QRCodeInputItem> items = new ArrayList<>();

	public QRCodeInput addItem(QRCodeInputItem item) {
		items.add(item);
		return this;
	}

	public List<QRCodeInputItem> getItems() {
		return items;
	}
}
