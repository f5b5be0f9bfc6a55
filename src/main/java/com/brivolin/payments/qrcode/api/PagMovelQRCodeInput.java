package com.brivolin.payments.qrcode.api;

import java.math.BigDecimal;
import java.util.Date;
import java.util.UUID;

/**<p>
 * Objeto de entrada do SQRCodeApi contendo os dados necessários para a 
 * geração do Qr-code.
 * </p>
 * 
 */
public class PagMovelQRCodeInput {

	private QRCodeType type;
	private UUID paymentId;
	private UUID senderId;
	private String deviceId;
	/**
	 * Encoded as hundredths without rounding, so more than two decimal places makes QR generation
	 * fail.
	 */
	private BigDecimal value;
	private UUID receiverId;
	private String shortId;
	private Date validThru;
	private String freeText;
	
	/**
	 * Tipos de QrCode suportados.
	 */
	public static enum QRCodeType {
		/**
		 * Each code must be exactly three binary digits, because getMetadataByte splices it into
		 * an eight-bit pattern.
		 */
		PAYMENT("000"), TRANSFER("001"), MONEY_WITHDRAW("011"), DEPOSIT("100");
		
		private String code;
		
		private QRCodeType(String code) {
			this.code = code;
		}
		
		/**
		 * Retorna a representação do tipo em binário.
		 * @return código binário.
		 */
		public String getCode() {
			return code;
		}
	}
	
	public QRCodeType getType() {
		return type;
	}
	
	/**
	 * Tipo de QrCode
	 * 
	 * @param type
	 */
	public PagMovelQRCodeInput setType(QRCodeType type) {
		this.type = type;
		return this;
	}
	
	public UUID getPaymentId() {
		return paymentId;
	}
	
	/**
	 * Código identificador do pagamento.
	 * 
	 * @param paymentId
	 */
	public PagMovelQRCodeInput setPaymentId(UUID paymentId) {
		this.paymentId = paymentId;
		return this;
	}
	
	public UUID getSenderId() {
		return senderId;
	}
	
	/**
	 * Identificador do usuário enviando o pagamento.
	 * 
	 * @param senderId
	 */
	public PagMovelQRCodeInput setSenderId(UUID senderId) {
		this.senderId = senderId;
		return this;
	}
	
	public String getDeviceId() {
		return deviceId;
	}
	
	/**
	 * Identificador único do dispositivo que gera o Qr-code.
	 * 
	 * @param deviceId
	 */
	public PagMovelQRCodeInput setDeviceId(String deviceId) {
		this.deviceId = deviceId;
		return this;
	}
	
	public BigDecimal getValue() {
		return value;
	}
	
	/**
	 * Valor do Qr-code.
	 * 
	 * @param value
	 */
	public PagMovelQRCodeInput setValue(BigDecimal value) {
		this.value = value;
		return this;
	}
	
	public UUID getReceiverId() {
		return receiverId;
	}
	
	/**
	 * Identificador do usuário recebendo o pagamento, caso conhecido
	 * 
	 * @param receiverId
	 */
	public PagMovelQRCodeInput setReceiverId(UUID receiverId) {
		this.receiverId = receiverId;
		return this;
	}
	
	public String getShortId() {
		return shortId;
	}
	
	/**
	 * ShortId do receiver, caso conhecido
	 */
	public PagMovelQRCodeInput setShortId(String shortId) {
		this.shortId = shortId;
		return this;
	}
	
	public Date getValidThru() {
		return validThru;
	}
	
	/**
	 * Data limite de validade do pagamento.
	 * 
	 * @param validThru
	 */
	public PagMovelQRCodeInput setValidThru(Date validThru) {
		this.validThru = validThru;
		return this;
	}
	
	public String getFreeText() {
		return freeText;
	}
	
	/**
	 * Texto opcional com informação adicional como descrição de produto, 
	 * etc.
	 * @param freeText
	 */
	public PagMovelQRCodeInput setFreeText(String freeText) {
		this.freeText = freeText;
		return this;
	}
	
	/**
	 * Retorna o metadata formatado na notação byte.
	 * 
	 * @return metadata em byte
	 */
	public byte getMetadataByte() {
		// A leading 0, then the three type bits, then a fixed 0001. TRANSFER gives "00010001" (17)
		// and DEPOSIT gives "01000001" (65). A null type throws NullPointerException here.
		String binaryValue = String.format("0%s0001", type.getCode());
		// The leading 0 keeps the result within 0..127. A set high bit would exceed
		// Byte.MAX_VALUE, and parseByte would throw NumberFormatException.
		return Byte.parseByte(binaryValue, 2);
	}
}
