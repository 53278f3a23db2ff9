package com.opentext.livelink.service.docman;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Stand-in for the Content Server web-services client class of the same name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class NodeRight {
	private int rightID;
	private String type;
	private NodePermissions permissions;

	public int getRightID() {
		return rightID;
	}

	public void setRightID(int rightID) {
		this.rightID = rightID;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public NodePermissions getPermissions() {
		return permissions;
	}

	public void setPermissions(NodePermissions permissions) {
		this.permissions = permissions;
	}
}
