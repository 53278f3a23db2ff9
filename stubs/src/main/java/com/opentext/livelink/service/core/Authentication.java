package com.opentext.livelink.service.core;

import javax.jws.WebService;

/**
 * Stand-in for the Content Server web-services client class of the same name.
 */
@WebService(targetNamespace = "urn:Core.service.livelink.opentext.com")
public interface Authentication {
	String authenticateUser(String userName, String userPassword);
}
