package com.opentext.livelink.service.docman;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;

/**
 * Stand-in for the Content Server web-services client class of the same name.
 */
public class DocumentManagement_Service extends Service {

	public DocumentManagement_Service(URL wsdlLocation, QName serviceName) {
		super(wsdlLocation, serviceName);
	}

	public DocumentManagement getBasicHttpBindingDocumentManagement() {
		return getPort(new QName(getServiceName().getNamespaceURI(), "BasicHttpBinding_DocumentManagement"), DocumentManagement.class);
	}
}
