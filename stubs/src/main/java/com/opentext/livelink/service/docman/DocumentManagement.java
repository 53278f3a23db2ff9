package com.opentext.livelink.service.docman;

import javax.jws.WebService;

/**
 * Stand-in for the Content Server web-services client class of the same name.
 */
@WebService(targetNamespace = "urn:DocMan.service.livelink.opentext.com")
public interface DocumentManagement {
	Node getRootNode(String rootType);

	Node getNodeByName(int parentID, String name);

	Node getNode(int id);

	Node createFolder(int parentID, String name, String comment, Metadata metadata);

	AttributeGroup getCategoryTemplate(int categoryID);

	void updateNode(Node node);

	NodeRights getNodeRights(int id);

	void updateNodeRight(int id, NodeRight nodeRight);
}
