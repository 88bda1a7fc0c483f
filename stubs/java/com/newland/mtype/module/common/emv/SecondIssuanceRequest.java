// Stand-in for the Newland reader SDK (not available here): the issuer's reply handed to the card (second issuance).
package com.newland.mtype.module.common.emv;

public class SecondIssuanceRequest {
	private String authorisationResponseCode;
	private byte[] issuerAuthenticationData;

	public String getAuthorisationResponseCode() {
		return authorisationResponseCode;
	}

	public void setAuthorisationResponseCode(String code) {
		authorisationResponseCode = code;
	}

	public byte[] getIssuerAuthenticationData() {
		return issuerAuthenticationData;
	}

	public void setIssuerAuthenticationData(byte[] data) {
		issuerAuthenticationData = data;
	}

	// Issuer scripts: the stand-in card runs none.
	public void setIssuerScriptTemplate1(byte[] script) {
	}

	public void setIssuerScriptTemplate2(byte[] script) {
	}
}
