package com.opentext.livelink.service.memberservice;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;

/**
 * Stand-in for the Content Server web-services client class of the same name.
 */
public class MemberService_Service extends Service {

	public MemberService_Service(URL wsdlLocation, QName serviceName) {
		super(wsdlLocation, serviceName);
	}

	public MemberService getBasicHttpBindingMemberService() {
		return getPort(new QName(getServiceName().getNamespaceURI(), "BasicHttpBinding_MemberService"), MemberService.class);
	}
}
