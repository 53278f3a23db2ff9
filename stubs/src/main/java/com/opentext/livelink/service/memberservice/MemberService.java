package com.opentext.livelink.service.memberservice;

import javax.jws.WebService;

/**
 * Stand-in for the Content Server web-services client class of the same name.
 */
@WebService(targetNamespace = "urn:MemberService.service.livelink.opentext.com")
public interface MemberService {
	Member getMemberById(int memberID);
}
