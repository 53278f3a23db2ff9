package com.opentext.livelink.service.docman;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Stand-in for the Content Server web-services client class of the same name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class NodePermissions {
	private boolean seePermission;
	private boolean seeContentsPermission;
	private boolean modifyPermission;
	private boolean editPermissionsPermission;
	/**
	 * Unlike the client class, which has a getter for every flag, this stub gives edit-attributes,
	 * add-items, delete-versions and reserve only setters, so they can be set but not read back.
	 */
	private boolean editAttributesPermission;
	private boolean addItemsPermission;
	private boolean deleteVersionsPermission;
	private boolean deletePermission;
	private boolean reservePermission;

	public boolean isSeePermission() {
		return seePermission;
	}

	public void setSeePermission(boolean seePermission) {
		this.seePermission = seePermission;
	}

	public boolean isSeeContentsPermission() {
		return seeContentsPermission;
	}

	public void setSeeContentsPermission(boolean seeContentsPermission) {
		this.seeContentsPermission = seeContentsPermission;
	}

	public boolean isModifyPermission() {
		return modifyPermission;
	}

	public void setModifyPermission(boolean modifyPermission) {
		this.modifyPermission = modifyPermission;
	}

	public boolean isEditPermissionsPermission() {
		return editPermissionsPermission;
	}

	public void setEditPermissionsPermission(boolean editPermissionsPermission) {
		this.editPermissionsPermission = editPermissionsPermission;
	}

	public void setEditAttributesPermission(boolean editAttributesPermission) {
		this.editAttributesPermission = editAttributesPermission;
	}

	public void setAddItemsPermission(boolean addItemsPermission) {
		this.addItemsPermission = addItemsPermission;
	}

	public void setDeleteVersionsPermission(boolean deleteVersionsPermission) {
		this.deleteVersionsPermission = deleteVersionsPermission;
	}

	public boolean isDeletePermission() {
		return deletePermission;
	}

	public void setDeletePermission(boolean deletePermission) {
		this.deletePermission = deletePermission;
	}

	public void setReservePermission(boolean reservePermission) {
		this.reservePermission = reservePermission;
	}
}
