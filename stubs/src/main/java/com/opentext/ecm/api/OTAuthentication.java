package com.opentext.ecm.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Stand-in for the Content Server web-services client class of the same name.
 */
@XmlRootElement(name = "OTAuthentication", namespace = "urn:api.ecm.opentext.com")
@XmlAccessorType(XmlAccessType.FIELD)
public class OTAuthentication {
	@XmlElement(name = "AuthenticationToken", namespace = "urn:api.ecm.opentext.com")
	private String authenticationToken;

	public String getAuthenticationToken() {
		return authenticationToken;
	}

	public void setAuthenticationToken(String authenticationToken) {
		this.authenticationToken = authenticationToken;
	}
}
