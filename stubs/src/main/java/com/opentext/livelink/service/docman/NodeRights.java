package com.opentext.livelink.service.docman;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Stand-in for the Content Server web-services client class of the same name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class NodeRights {
	private NodeRight ownerRight;
	private NodeRight ownerGroupRight;
	private NodeRight publicRight;
	private List<NodeRight> aclRights = new ArrayList<NodeRight>();

	public NodeRight getOwnerRight() {
		return ownerRight;
	}

	public void setOwnerRight(NodeRight ownerRight) {
		this.ownerRight = ownerRight;
	}

	public NodeRight getOwnerGroupRight() {
		return ownerGroupRight;
	}

	public void setOwnerGroupRight(NodeRight ownerGroupRight) {
		this.ownerGroupRight = ownerGroupRight;
	}

	public NodeRight getPublicRight() {
		return publicRight;
	}

	public void setPublicRight(NodeRight publicRight) {
		this.publicRight = publicRight;
	}

	public List<NodeRight> getACLRights() {
		return aclRights;
	}
}
