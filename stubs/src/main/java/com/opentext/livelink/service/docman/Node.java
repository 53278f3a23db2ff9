package com.opentext.livelink.service.docman;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Stand-in for the Content Server web-services client class of the same name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Node {
	private int id;
	private Metadata metadata;

	public int getID() {
		return id;
	}

	public void setID(int id) {
		this.id = id;
	}

	public Metadata getMetadata() {
		return metadata;
	}

	public void setMetadata(Metadata metadata) {
		this.metadata = metadata;
	}
}
