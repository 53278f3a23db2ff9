package com.opentext.livelink.service.docman;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Stand-in for the Content Server web-services client class of the same name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Metadata {
	private List<AttributeGroup> attributeGroups = new ArrayList<AttributeGroup>();

	public List<AttributeGroup> getAttributeGroups() {
		return attributeGroups;
	}
}
