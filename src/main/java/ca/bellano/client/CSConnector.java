/*
 * Declares the operations a content server client offers: connecting, creating and finding folders
 * by path, reading and changing a node's categories, and setting permissions from an integer bit
 * mask.
 */
package ca.bellano.client;

import java.util.Vector;

public interface CSConnector {
	
	
 /**
  * In WSConnector, the credentials given here are stored and used by the later calls.
  */
 boolean connect(String serverName, String username, String password);

long createFolder(String parentPath, String folderName);
	 long createFolder(long parentID, String folderName);

	Vector<String> getFolderCategories(String folderPath);

	/**
	 * Returns the node ID, or -1 when the path cannot be resolved.
	 */
	long findObject(String path);

	void addCategory(String path, String category);

	int removeAllCategories(String path);

	int removeCategories(String path, String[] cats);

	/**
	 * Returns whether the group was found on the folder's ACL; the permission is applied only in
	 * that case.
	 */
	boolean setFolderPerm(
		String folder, 
		String groupName,
		int permInt);
	
	Vector<String> getFolderACLGroups(String folder);

	void setFolderACLPermission(String folder, String member, int bitMask);

	void setFolderOwnerPermission(String folder, int bitMask);

	void setFolderGroupPermission(String folder, int bitMask);

	void setFolderWorldPermission(String folder, int bitMask);
	
	public void setFolderReadOnly(String folder, String groupName);

	void setFolderNonACLReadOnly(String folder);
	
	

}
