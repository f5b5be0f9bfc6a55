package com.brivolin.payments.qrcode.api;

import com.brivolin.commons.sqrcode.api.SQRCode;
import com.brivolin.commons.sqrcode.api.SQRCodeApiException;

import java.util.UUID;

/**
 * Key pairs are addressed only by their string id. Every operation on the private key takes the
 * PIN that protects it. The signed generateQRCode takes the same id that was passed to
 * generateKeyPair. generatePaymentID needs no key and is the only method that does not declare
 * SQRCodeApiException.
 */
public interface PagMovelQrCodeApi {
	
	/**
	 * Cria um novo par de chaves protegido pelo PIN informado.
	 */
	KeyPair generateKeyPair(String keyPairId, String pin) throws SQRCodeApiException;
	
	/**
	 * Gera um QRCode a partir dos dados informados.
	 * 
	 * @param input dados de entrada para a geração do Qr-code.
	 * @return Qr-code gerado e o artefato visual.
	 */
	SQRCode generateQRCode(PagMovelQRCodeInput input) throws SQRCodeApiException;
	
	/**
	 * Gera um QRCode cujos dados serão assinados por um certificado cujo id é
	 * informado neste método.
	 * 
	 * @param input dados de entrada para a geração do Qr-code.
	 * @param signingKeyPair String id do keypair a ser utilizado para assinar o qr code
	 * @param pin String PIN que desbloqueia a chave privada
	 * @return Qr-code gerado e o artefato visual.
	 */
	SQRCode generateQRCode(PagMovelQRCodeInput input, String signingKeyPair, String pin) throws SQRCodeApiException;
	
	/**
	 * Gera um identificador único para um novo pagamento.
	 * 
	 * @return identificador único do pagamento.
	 */
	public UUID generatePaymentID();
	
	/**
	 * Verifica se o par de chaves localizado através deste id existe.
	 */
	boolean keyPairExists(String keyPairId) throws SQRCodeApiException;
	
	/**
	 * Altera o PIN da chave privada associada ao id informado
	 */
	void changePin(String keyPairId, String oldPin, String newPin) throws SQRCodeApiException;
	
	/**
	 * Deleta a chave associada ao id informado
	 */
	void destroyKey(String keyPairId) throws SQRCodeApiException;
	/**
	 * <p>Dado um id, assina os dados informados e retorna sua assinatura.</p>
	 * 
	 * @param pin PIN de acesso a chave privada.
	 */
	String sign(String rawData, String keyPairId, String pin) throws SQRCodeApiException;
	
	/**
	 * Verifica se o pin utilizado realmente acessa a chave privada com a id informada.
	 */
	boolean isPinCorrect(String keyPairId, String pin) throws SQRCodeApiException;
	
	/**
	 * Decodifica os dados lidos do QR Code.
	 */
	QRDecodedData decodeQrData(String qrData) throws SQRCodeApiException;
	
}
