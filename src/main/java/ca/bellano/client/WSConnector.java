package ca.bellano.client;

import ca.bellano.util.CWSUtils;

import com.opentext.ecm.api.OTAuthentication;
import com.opentext.livelink.service.core.Authentication;
import com.opentext.livelink.service.core.Authentication_Service;
import com.opentext.livelink.service.docman.AttributeGroup;
import com.opentext.livelink.service.docman.DocumentManagement;
import com.opentext.livelink.service.docman.DocumentManagement_Service;
import com.opentext.livelink.service.docman.Metadata;
import com.opentext.livelink.service.docman.Node;
import com.opentext.livelink.service.docman.NodePermissions;
import com.opentext.livelink.service.docman.NodeRight;
import com.opentext.livelink.service.docman.NodeRights;
import com.opentext.livelink.service.memberservice.Member;
import com.opentext.livelink.service.memberservice.MemberService;
import com.opentext.livelink.service.memberservice.MemberService_Service;
import com.sun.xml.ws.developer.WSBindingProvider;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.namespace.QName;
import javax.xml.soap.SOAPException;

/**
 * Talks to Content Server through its SOAP services. connect must succeed first, because each
 * service client carries the session token in a header.
 */
public class WSConnector extends GenericConnector implements CSConnector {

	private boolean isCS100 = true;
	private static final int TIME_MARGIN_MS = 60000; 
	private static final String ROOT_ENTERPRISE = "Enterprise";
	private static final String ROOT_CATEGORIES = "Content Server Categories";
    public static final String  PERMTYPE_OWNER = "owner";
    public static final String  PERMTYPE_GROUP = "group";
    public static final String  PERMTYPE_WORLD = "world";
    public static final String  PERMTYPE_ACL = "ACL";
            
    /**
     * Bit flags read by writeNodePerm and combined with |. For example, PERM_SEE |
     * PERM_SEE_CONTENTS = 128 | 64 = 192.
     */
    public static final int PERM_RESERVE         = 1;
    public static final int PERM_DELETE          = 2;
    public static final int PERM_DELETE_VERS     = 4;
    public static final int PERM_ADD_ITEM        = 8;	
    public static final int PERM_EDIT_ATTRS      = 16;
    public static final int PERM_EDIT_PERMS      = 256;
    public static final int PERM_MODIFY          = 32;
    public static final int PERM_SEE_CONTENTS    = 64;
    public static final int PERM_SEE             = 128;
            
    
    
    // This is the web services equivalent of a session
	Authentication authClient;
	DocumentManagement docManClient;
	MemberService memberClient;
	/**
	 * Maps member ID to name. Filled lazily and kept for the connector's lifetime.
	 */
	HashMap<Long, String> memberCache;
	
	boolean authenticated = false;
	
	String authToken;
	XMLGregorianCalendar authExpDate;
	String hostname, username, password;
	
	/**
	 * Fetches a new token with the stored credentials. On failure it clears authenticated and only
	 * prints the error, so the return value is the only signal.
	 */
	private boolean authenticate() {
		boolean retVal = true;
		try {
			authToken = getAuthClient().authenticateUser(username,
					password);
			
			
			// Now save the auth token details because we need it for everything
			// else
			Date myDate = new Date(new Date().getTime() + 29 * 60 * 1000);
			authExpDate = CWSUtils.getXMLGregorianCal(myDate);
			authenticated = true;
			
		} catch (Exception e) {
			retVal = false;
			authenticated = false;
			e.printStackTrace();
		}
		
		return retVal;
		
		
	}

	
	/**
	 * Add a category to a folder. Rather than using the call available 
	 * in the docman service and having to write the attributes, we 
	 * retrieve a fresh attribute group and add it to the node.
	 */
	public void addCategory(String folderPath, String category) {
		
		try {
			// An unknown path gives a null node, so the next line throws and the failure is only
			// logged.
			Node node = getNode(folderPath);
			
			Metadata md = node.getMetadata();
			
			long catID = getCategory(category);
			
			if (catID == -1) {
				throw new Exception("No such category " + category);
			}
			AttributeGroup newAG = getDocmanClient().getCategoryTemplate((int)catID);
			// Now add this in case it is new
			md.getAttributeGroups().add(newAG);
			// and write things back to the server
			node.setMetadata(md);
			// Nothing reaches the server until updateNode; the metadata edits above are local.
			getDocmanClient().updateNode(node);
			
		} catch (Exception e) {
			LogException("Exception caught while adding category ", e);		
			
		}
	}


	@Override
	public boolean connect(String hostname, 
			String username, 
			String password){
		// Credentials are kept so the session can be renewed later without the caller.
		this.hostname = hostname;
		this.username = username;
		this.password = password;
		return authenticate();
	}


	@Override
	public long createFolder(String parentPath, String folderName)  {
		long nodeID = -1;

		// Returns -1 without creating anything when the parent path does not resolve.
		long parentID = findObject(parentPath);
		if (parentID != -1) {
			nodeID = createFolder(parentID, folderName);
		}

		return nodeID;
	}


	@Override
	public long createFolder(long parentID, String folderName)  {
		long nodeID = -1;
		
		try {
			DocumentManagement dmClient = getDocmanClient();
			// Every folder gets the same fixed description, and the last argument is null.
			Node node = dmClient.createFolder((int)parentID, folderName,
					"Created by Metadata Solutions", null);
			if (node != null) {
				nodeID = node.getID();
			}
		} catch (Exception e) {
			LogException(String.format("Exception caught building folder '%s' in parent with nodeID %d", folderName, parentID), e);
		}

		return nodeID;
	}
	
	
	@Override
	public long findObject(String path) {
		// A hit on the full path skips all server lookups.
		long nodeID = getNodeFromCache(path);

		if (nodeID != -1) {
			return nodeID;
		}

		// Resolves from left to right. For "Enterprise:A:B" it looks up the root "Enterprise",
		// then "A" inside it, then "B" inside A, and caches each prefix.
		String[] paths = path.split(":");
		String cumulativePath = "";
		long parentID = 0;
		long parentCacheID = 0;
		long nodeToSave = 0;
		
		for (int i = 0; i < paths.length; i++ ){
			nodeToSave = -1;
			String pathElem = paths[i];
			
			if (cumulativePath.length() > 0) {
				cumulativePath += ":";
			}
			
			cumulativePath += pathElem;

			// See if we have the next node in the cache so we can shorten the
			// search
			parentCacheID = getNodeFromCache(cumulativePath);
			if (parentCacheID == -1) {
				// Not cached, so ask the server
				if (i == 0) {
					// The first element names a workspace root, not a child node.
					parentID = nodeID = getRootFromServer(pathElem);
					nodeToSave = parentID;
				} else {
					nodeID = getNodeFromServer(parentID, pathElem);
					nodeToSave = nodeID;
					// Now that we have got a node that appears to work, use it
					// as parentID for next iteration
					parentID = nodeID;
				}
		
				
				
				// Stops at the first element that cannot be found. Prefixes already resolved stay
				// cached.
				if (nodeToSave == -1) {
					// Failed either to get the root or a nested node. No
					// point		
					// in going further
					return nodeID;
				} else {
					saveNodeToCache(cumulativePath, nodeToSave);
				}
			} else {
				// We found it. Use as parent for next iteration
				parentID = parentCacheID;
			}
			
		} // end for

		return nodeID;

	}


	@Override
	public Vector<String> getFolderCategories(String folderPath)
		 {
		  // Never returns null; a failed lookup leaves the vector empty.
		  Vector<String> retVal= new Vector<String>();
		
		try {
			Node node = getNode(folderPath);
			Metadata md = node.getMetadata();
			List<AttributeGroup> attrGrps = md.getAttributeGroups();
			
			Iterator<AttributeGroup> iterGrps = attrGrps.iterator();
			
			
			while (iterGrps.hasNext()) {
				AttributeGroup aGrp = iterGrps.next();
				retVal.add(aGrp.getDisplayName());
			}
		
		} catch (Exception e) {
			LogException(String.format("Exception caught while retrieving categories for object '%s'", folderPath), e);
		}
		  
		  return retVal;
		 }
	
	/**
	 * Only "Enterprise" and "Content Server Categories" are recognised. Any other name resolves to
	 * the personal workspace.
	 */
	private long getRootFromServer(String name) {
		long rootID = -1;
		String rootType = "PersonalWS";
		
		switch (name) {
		case ROOT_ENTERPRISE:
			rootType = "EnterpriseWS";
			break;
		case ROOT_CATEGORIES:
			rootType = "CategoriesWS";
			break;
		}
		try {
			Node node = getDocmanClient().getRootNode(rootType);
			rootID = node.getID();
			
		} catch (Exception e) {
			LogException("Unable to get root node of type " + rootType, e);
					
		}
		return rootID;
	}
	
	
	
	/**
	 * A bare name is placed under the categories root, so "Finance" becomes "Content Server
	 * Categories:Finance".
	 */
	private long getCategory(String path) throws Exception {
		if (!path.startsWith(ROOT_CATEGORIES)) {
			path = ROOT_CATEGORIES + ":" + path;
		}

		return findObject(path);
	}

	/**
	 * Throws when the server has no such member, so unknown IDs are never cached.
	 */
	private String getMemberName(long memberID) throws Exception {
		Long LID = memberID;
		String retVal = getMemberCache().get(LID);
		
		if (retVal == null ) {
			Member member = getMemberServiceClient().getMemberById((int)memberID);
			if (member == null) {
				throw new Exception(String.format("No member with ID %d found", memberID));
			}
			retVal = member.getName();
			getMemberCache().put(LID, retVal);
			
		}
		return retVal;
	}
	
	private HashMap<Long, String> getMemberCache() {
		if (memberCache == null) {
			memberCache = new HashMap<Long,String>();
		}
		return memberCache;
	}

	/**
	 * Private version of getNode which does the hard work
	 * @param path
	 * @return
	 * @throws Exception
	 */
	private Node getNode(String path) throws Exception {

		// Returns null rather than throwing when the path does not resolve.
		Node node = null;
		long nodeID = findObject(path);
		if (nodeID != -1) {
			node = getDocmanClient().getNode((int)nodeID);
		}
		return node;
	}

	private long getNodeFromServer(long parentID, String name) {
		long nodeID = -1;
		try {
			// Returns -1 both when no child has that name and when the call fails.
			Node node = getDocmanClient().getNodeByName((int) parentID, name);
			if (node != null) {
				nodeID = node.getID();
			}

		} catch (Exception e) {
			LogException(String.format(
							"Unable to find node named '%s' in parent ID %d",
							name, parentID), e);
		}
		return nodeID;
	}


	@Override
	public boolean setFolderPerm(String folder, String groupName, int permInt) {
		boolean retVal = getFolderACLGroups(folder).contains(groupName);
		if (retVal) {
			setFolderACLPermission(folder, groupName, permInt);
		}
		return retVal;
	}
	
	
	
	
	/**
	 * Each ACL entry costs one member lookup on the server, because the member cache is not used
	 * here. If a lookup fails partway, the names collected so far are returned.
	 */
	public Vector<String> getFolderACLGroups(String folder) {
		 Vector<String> groups = new Vector<String>();
		 
		 try {
			 Node node = getNode(folder);
			 if (node != null ) {
				 int nodeID = node.getID();
				 
				 NodeRights rights = getDocmanClient().getNodeRights(nodeID);
				 List<NodeRight> acl = rights.getACLRights();
				 
				 for (int i = 0; i < acl.size(); i++) {
					 NodeRight right = acl.get(i);
					 // Get the ID of the right and the permissions. For now
					 // we're not interested in the permission.
					 int rightID = right.getRightID(); 
					 
					   
					 Member member = getMemberServiceClient().getMemberById(rightID);
					 groups.add(member.getName());
				 }
				 
			 }
			 
			 
		 } catch (Exception e) {
			 LogException("Exception caught retrieving groups for " + folder, e);
		 }
		return groups;
	}
	
	/**
	 * Uses the endpoint built into the generated service class rather than this connector's
	 * hostname. Touches no instance state.
	 */
	public static String getAuthenticationToken(String username,
			String password) throws Exception {

		Authentication_Service service = new Authentication_Service();
		Authentication endpoint = service.getBasicHttpBindingAuthentication();
		return endpoint.authenticateUser(username, password);
	}
	
	
	// Re-authenticates only when the token has expired; returns true when that succeeded
	public boolean refreshSession() throws Exception {
		boolean retVal = false;
		if (isSessionExpired(authClient)) {
			retVal = authenticate();
			// Both clients carry the old token, whichever of them noticed the expiry.
			docManClient = null;
			memberClient = null;
		}
		return retVal;
	}

	public String getAuthToken() {
		return authToken;
	}
	
	private boolean isSessionExpired(Authentication authClient) throws Exception {
		boolean retVal = false;
		
		if (CWSUtils.isPastDate(authExpDate, TIME_MARGIN_MS)){
			retVal = true;
		}
		
		return retVal;
	}

	@Override
	public int removeAllCategories(String folderPath) {
		int catsRemoved = 0;
		
		try {
			Node node = getNode(folderPath);
			if (node == null) {
				throw new Exception("No object found with path " + folderPath);
			}
			Metadata md = node.getMetadata();
			
			// Removes at most 20 groups per call. The node is written back once, after the loop.
			while( md.getAttributeGroups().size() > 0 
					&& catsRemoved < 20) {
				md.getAttributeGroups().remove(0);
				catsRemoved++;
				
			}
			getDocmanClient().updateNode(node);
			
		} catch (Exception e) {
			LogException("Exception caught removing categories from " + folderPath, e);
		}

		return catsRemoved;

	}

	@Override
	public int removeCategories(String folderPath, String[] categories) {
		int catsRemoved = 0;

		try {
			Node node = getNode(folderPath);
			Metadata md = node.getMetadata();
			boolean catFound = true;
			int agSize;

			// Caps the loop at 20 passes.
			int safety = 0;

			// This could possibly be replaced by a check for the size of
			// the AttributeGroups but I don't know for sure that every
			// category has an attribute group. The safety check is in there
			// to ensure that we don't spin through here indefinitely if something
			// goes wrong with a delete
			while (((agSize = md.getAttributeGroups().size()) > 0) 	&& catFound 
					&& safety++ < 20) {
				catFound = false;
				for (int i = 0; i < agSize && !catFound; i++) {
					AttributeGroup ag = md.getAttributeGroups().get(i);
				
					// Check each category provided
					for (int j = 0; j < categories.length && !catFound; j++) {
						// The comparison is exact and case-sensitive against the display name.
						if (ag.getDisplayName().equals(categories[j])) {
							md.getAttributeGroups().remove(i);
							catsRemoved++;
							catFound = true;
						}
					}
				}
			} // end while

			node.setMetadata(md);
			getDocmanClient().updateNode(node);

		} catch (Exception e) {
			LogException("Exception caught removing categories from "
							+ folderPath, e);

		}

		return catsRemoved;
	}

	private int removeCats(String folderPath, String[] categories) {
		int retVal = 0;
		
		return retVal;
	}
	
	
	
	/**
	 * Updates every ACL entry whose member name equals memberName. A member not already on the ACL
	 * is not added.
	 */
	public void setFolderACLPermission(String folder, 
			String memberName, int bitMask) {
		
		try {
			Node node = getNode(folder);
			NodeRights rights = getDocmanClient().getNodeRights(node.getID());
			List<NodeRight> rList = rights.getACLRights();
			
			for (int i = 0; i < rList.size(); i++) {
				NodeRight right = rList.get(i);
				String mName =  getMemberName(right.getRightID());
				
				if (mName.equals(memberName)) {
					right.setPermissions(writeNodePerm(bitMask));
					getDocmanClient().updateNodeRight(node.getID(), right);
				}
			}
			
		} catch (Exception e){
			LogException(String.format("Exception caught setting member permission on folder %s for member %s", folder, memberName), e);
		}
		
	}
	
	public void setFolderGroupPermission(String folder, int bitMask) {
		setFolderOGWPerm(folder, bitMask, PERMTYPE_GROUP);
	}
	
	public void setFolderOwnerPermission(String folder, int bitMask) {
		setFolderOGWPerm(folder, bitMask, PERMTYPE_OWNER);
	}
	
	public void setFolderWorldPermission(String folder, int bitMask) {
		setFolderOGWPerm(folder, bitMask, PERMTYPE_WORLD);
	}
	
	/**
	 * "group" maps to the owner group right and "world" to the public right.
	 */
	private void setFolderOGWPerm(String folder, int bitMask, String permTypeName) {
		NodeRight right;

		
		try {
			Node node = getNode(folder);
			NodeRights rights = getDocmanClient().getNodeRights(node.getID());
						
			switch (permTypeName) {
			case PERMTYPE_GROUP:
				right = rights.getOwnerGroupRight();
				break;
			case PERMTYPE_OWNER:
				right = rights.getOwnerRight();
				break;
			case PERMTYPE_WORLD:
				right = rights.getPublicRight();
				break;
			default:
				throw new Exception("Unsupported right type '" 
						+ permTypeName + "'");
			}
			right.setPermissions(writeNodePerm(bitMask));
			getDocmanClient().updateNodeRight(node.getID(), right);
			
			
		} catch (Exception e){
			LogException(String.format("Exception caught setting '%s' permission on folder %s", permTypeName, folder), e);
		}
		
		
	}
	
	/**
	 * Grants see and see-contents only (mask 192). Every other flag on that entry is cleared.
	 */
	public void setFolderReadOnly(String folder, String memberName) {
		setFolderACLPermission(folder, memberName, (PERM_SEE 
				| PERM_SEE_CONTENTS));	
	}
	
	/**
	 * Makes three separate server updates. A failure in one is logged, and the others still run.
	 */
	public void setFolderNonACLReadOnly(String folder) {
		setFolderOwnerPermission(folder, (PERM_SEE 
				| PERM_SEE_CONTENTS));	
		setFolderGroupPermission(folder, (PERM_SEE 
				| PERM_SEE_CONTENTS));	
		setFolderWorldPermission(folder, (PERM_SEE 
				| PERM_SEE_CONTENTS));	
	}
	
	/**
	 * Writes every flag, with those absent from the mask set to false. The result replaces the
	 * node's permissions rather than adding to them.
	 */
	private NodePermissions writeNodePerm(int bitMask) {
		NodePermissions np = new NodePermissions();
		np.setSeePermission((bitMask & PERM_SEE) != 0);
		np.setSeeContentsPermission((bitMask & PERM_SEE_CONTENTS) != 0);
		np.setModifyPermission((bitMask & PERM_MODIFY) != 0);
		np.setEditPermissionsPermission((bitMask & PERM_EDIT_PERMS) != 0);
		np.setEditAttributesPermission((bitMask & PERM_EDIT_ATTRS) != 0);
		np.setAddItemsPermission((bitMask & PERM_ADD_ITEM) != 0);
		np.setDeleteVersionsPermission((bitMask & PERM_DELETE_VERS) != 0);
		np.setDeletePermission((bitMask & PERM_DELETE) != 0);
		np.setReservePermission((bitMask & PERM_RESERVE) != 0);
		return np;	
	}
	
	

	/**
	 * 
	 * @return an authentication client proxy object
	 * @throws Exception
	 */
	public Authentication getAuthClient() throws Exception {

		// Built once and reused for the connector's lifetime.
		if (authClient == null) {
			System.out.println(CWSUtils.getServiceURL(hostname, "Authentication").toString());

			Authentication_Service authService = new Authentication_Service(
					CWSUtils.getServiceURL(hostname, "Authentication"), 
					new QName("urn:Core.service.livelink.opentext.com",
							"Authentication"));

			authClient = authService
					.getBasicHttpBindingAuthentication();

		}
		
		// For all subsequent calls after the initial creation authentication
		// is completed and we have to add
		// the OTAuthentication to the headers.
		if (authenticated) {
			OTAuthentication otAuth = new OTAuthentication();
			otAuth.setAuthenticationToken(authToken);
			CWSUtils.setSoapHeader((WSBindingProvider) authClient, otAuth);
		}

		return authClient;
	}

	// In the future when there are more authentication types, use a factory
	// to return the docman service
	// e.g. AuthServiceFactory.getAuthClient(authClient);
	// I only want the DocumentManagement service to be acquired by
	// one method
	public DocumentManagement getDocmanClient() throws Exception {
		
		// After a renewal the old proxy is dropped, so the new one carries the new token.
		if (authenticated && refreshSession()) {
			docManClient = null;
		}
		
		if (docManClient == null) {

			DocumentManagement_Service docManService = new DocumentManagement_Service(
					CWSUtils.getServiceURL(hostname, "DocumentManagement"), 
					new QName(
							"urn:DocMan.service.livelink.opentext.com", 
							"DocumentManagement"));

			docManClient = docManService
					.getBasicHttpBindingDocumentManagement();
			
			
			if (!authenticated || authToken == null) {
				Log((!authenticated) ? "not authenticated" : "Authenticated");
				Log((authToken == null) ? "Null tokem" : "token OK");
				
				// The new proxy has no authentication header yet, so it is not kept.
				docManClient = null;
				throw new SOAPException("You must authenticate first");				
			} 

			// This one should only be done once to add the authentication header
			// to the client
			// although there may be another alternative which would work
			// as opposed to this approach
			OTAuthentication otAuth = new OTAuthentication();
			otAuth.setAuthenticationToken(getAuthToken());
			CWSUtils.setSoapHeader((WSBindingProvider)docManClient, otAuth);
		}

		return docManClient;

	}
	
	
	public MemberService getMemberServiceClient() throws Exception {
		
		// Same renewal rule as getDocmanClient.
		if (authenticated && refreshSession()) {
			memberClient = null;
		}
		
		if (memberClient == null) {

			MemberService_Service memberService = new MemberService_Service(
					CWSUtils.getServiceURL(hostname, "MemberService"), 
					new QName(
							"urn:MemberService.service.livelink.opentext.com", 
							"MemberService"));

			memberClient = memberService
					.getBasicHttpBindingMemberService();
			
			
			
			// This one should only be done once to add the authentication header
			// to the client
			// although there may be another alternative which would work
			// as opposed to this approach
			OTAuthentication otAuth = new OTAuthentication();
			// The authenticated flag is not checked here before the token is attached.
			otAuth.setAuthenticationToken(getAuthToken());
			CWSUtils.setSoapHeader((WSBindingProvider)memberClient, otAuth);
		}

		return memberClient;

	}
	
	
	
	


}
