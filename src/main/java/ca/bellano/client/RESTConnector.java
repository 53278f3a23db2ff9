/*
 * Meets the CSConnector contract with stubs that make no server calls. Lookups and folder creation
 * return -1, removals return 0, list queries return null and connect returns false. The setters do
 * nothing.
 */
package ca.bellano.client;

import java.util.Vector;

public class RESTConnector extends GenericConnector implements CSConnector {

	
		public void addCategory(String nodePath, String category) {
			
		}
		
		public boolean connect(String serverName, String username, String
				password) {
			// A false result means callers see every connection attempt as failed.
			return false;
		}

	 public long createFolder(String parentPath, String folderName)
			 {
		 long nodeID = -1;
	     return nodeID;
	 }
	 
	 public long createFolder(long parentID, String folderName)
			 {
		 long nodeID = -1;
	     return nodeID;
	 }

	@Override
	 public long findObject(String path)  {
				
		 // -1 is the same not-found value the inherited cache returns, so every path reads as
		 // unresolved.
		 long nodeID = -1;
		 return nodeID;		 
	 }
	 
	 public boolean setFolderPerm(
			String folder, 
			String groupName,
			int permInt) {
		 // false reports that the group was not on the ACL, so callers see no permission as set.
		 boolean retVal = false;

		 return retVal;
	 }
	 
	 public Vector<String> getFolderACLGroups(String folder) {
		 // Unlike WSConnector, which returns an empty Vector when the lookup fails, this returns
		 // null.
		 return null;
	 }
	 
	 
	 public Vector<String> getFolderCategories(String folderPath)  {
		  return null;
		 }
		  
		  public int removeAllCategories(String nodePath){
		       
		        int retVal = 0;
		       
		        return retVal;
		  }
		
		  public int removeCategories(String nodePath, String[] categories){
		        
		        int retVal = 0;
		       
		        return retVal;
		  }
		  
	public void setFolderACLPermission(String folder, String memberName,
			int bitMask) {
		
	}
	public void setFolderReadOnly(String folder, String memberName) {
		
	}
	public void setFolderOwnerPermission(String folder, int bitMask) {
		
	}
	public void setFolderGroupPermission(String folder, int bitMask) {
		
	}
	public void setFolderWorldPermission(String folder, int bitMask) {
		
	}
	public void setFolderNonACLReadOnly(String folder) {
		
	}

	

}
