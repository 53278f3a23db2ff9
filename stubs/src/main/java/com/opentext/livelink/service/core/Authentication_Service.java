package com.opentext.livelink.service.core;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;

/**
 * Stand-in for the Content Server web-services client class of the same name.
 */
public class Authentication_Service extends Service {

	/**
	 * The stand-in server's default address; the system property cws.host ("host:port") points it
	 * elsewhere.
	 */
	public Authentication_Service() throws MalformedURLException {
		this(new URL("http://" + System.getProperty("cws.host", "localhost:8080") + "/cws/services/Authentication?wsdl"),
				new QName("urn:Core.service.livelink.opentext.com", "Authentication"));
	}

	public Authentication_Service(URL wsdlLocation, QName serviceName) {
		super(wsdlLocation, serviceName);
	}

	public Authentication getBasicHttpBindingAuthentication() {
		return getPort(new QName(getServiceName().getNamespaceURI(), "BasicHttpBinding_Authentication"), Authentication.class);
	}
}
