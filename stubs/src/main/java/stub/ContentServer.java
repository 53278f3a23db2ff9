package stub;

import com.opentext.ecm.api.OTAuthentication;
import com.opentext.livelink.service.core.Authentication;
import com.opentext.livelink.service.docman.AttributeGroup;
import com.opentext.livelink.service.docman.DocumentManagement;
import com.opentext.livelink.service.docman.Metadata;
import com.opentext.livelink.service.docman.Node;
import com.opentext.livelink.service.docman.NodePermissions;
import com.opentext.livelink.service.docman.NodeRight;
import com.opentext.livelink.service.docman.NodeRights;
import com.opentext.livelink.service.memberservice.Member;
import com.opentext.livelink.service.memberservice.MemberService;
import com.sun.xml.ws.api.message.Header;
import com.sun.xml.ws.api.message.MessageHeaders;
import com.sun.xml.ws.developer.JAXWSProperties;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Resource;
import javax.jws.WebService;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.namespace.QName;
import javax.xml.ws.Endpoint;
import javax.xml.ws.ProtocolException;
import javax.xml.ws.WebServiceContext;

/**
 * Stand-in for a Content Server: publishes its Authentication, DocumentManagement and MemberService
 * web services on localhost and answers them from members, nodes, categories and rights kept in
 * memory, seeded from a plain text file (stubs/content.txt).
 */
public class ContentServer {
	private final Map<Integer, Member> members = new HashMap<Integer, Member>();
	private final Map<String, String> passwords = new HashMap<String, String>();
	/**
	 * Tokens live as long as this server and never expire, unlike Content Server, whose
	 * authentication tokens time out; a client's expiry handling is driven only by its own clock
	 * here.
	 */
	private final Set<String> tokens = new HashSet<String>();
	private final Map<String, Integer> roots = new HashMap<String, Integer>();
	// Every node's categories, by node ID
	private final Map<Integer, Metadata> metadata = new HashMap<Integer, Metadata>();
	// Child node IDs by "parentID:name"
	private final Map<String, Integer> children = new HashMap<String, Integer>();
	private final Map<Integer, String> categories = new HashMap<Integer, String>();
	private final Map<Integer, List<NodeRight>> rights = new HashMap<Integer, List<NodeRight>>();
	private int nextID = 1;
	private final JAXBContext authContext;

	/**
	 * Seed lines, fields split by '|':
	 * member|ID|name|password (a user) or member|ID|name (a group);
	 * folder|ID|parentID|name|ownerID|ownerGroupID|ACL member IDs separated by ',';
	 * category|ID|parentID|name; root|type|ID; apply|nodeID|categoryID.
	 */
	public ContentServer(String seedFile) throws IOException, JAXBException {
		authContext = JAXBContext.newInstance(OTAuthentication.class);
		for (String line : Files.readAllLines(Paths.get(seedFile))) {
			String[] f = line.split("\\|", -1);
			switch (f[0]) {
			case "member":
				Member member = new Member();
				member.setName(f[2]);
				members.put(Integer.parseInt(f[1]), member);
				if (f.length > 3) {
					passwords.put(f[2], f[3]);
				}
				break;
			case "folder":
				List<NodeRight> list = new ArrayList<NodeRight>();
				list.add(right("Owner", Integer.parseInt(f[4]), new NodePermissions()));
				list.add(right("OwnerGroup", Integer.parseInt(f[5]), new NodePermissions()));
				list.add(right("Public", -1, new NodePermissions()));
				for (String acl : f[6].split(",")) {
					if (!acl.isEmpty()) {
						list.add(right("ACL", Integer.parseInt(acl), new NodePermissions()));
					}
				}
				addNode(Integer.parseInt(f[1]), Integer.parseInt(f[2]), f[3], list);
				break;
			case "category":
				addNode(Integer.parseInt(f[1]), Integer.parseInt(f[2]), f[3], new ArrayList<NodeRight>());
				categories.put(Integer.parseInt(f[1]), f[3]);
				break;
			case "root":
				roots.put(f[1], Integer.parseInt(f[2]));
				break;
			case "apply":
				metadata.get(Integer.parseInt(f[1])).getAttributeGroups().add(template(Integer.parseInt(f[2])));
				break;
			}
		}
	}

	private void addNode(int id, int parentID, String name, List<NodeRight> nodeRights) {
		metadata.put(id, new Metadata());
		children.put(parentID + ":" + name, id);
		rights.put(id, nodeRights);
		nextID = Math.max(nextID, id + 1);
	}

	private static NodeRight right(String type, int id, NodePermissions permissions) {
		NodeRight right = new NodeRight();
		right.setType(type);
		right.setRightID(id);
		right.setPermissions(permissions);
		return right;
	}

	private Node node(Integer id) {
		if (id == null || !metadata.containsKey(id)) {
			throw new ProtocolException("No node with ID " + id);
		}
		Node node = new Node();
		node.setID(id);
		node.setMetadata(metadata.get(id));
		return node;
	}

	private AttributeGroup template(int categoryID) {
		if (!categories.containsKey(categoryID)) {
			throw new ProtocolException("No category with ID " + categoryID);
		}
		AttributeGroup group = new AttributeGroup();
		group.setDisplayName(categories.get(categoryID));
		return group;
	}

	/**
	 * Publishes the three services under http://localhost:port/cws/services/.
	 */
	public void start(int port) {
		String base = "http://localhost:" + port + "/cws/services/";
		Endpoint.publish(base + "Authentication", new AuthenticationImpl());
		Endpoint.publish(base + "DocumentManagement", new DocumentManagementImpl());
		Endpoint.publish(base + "MemberService", new MemberServiceImpl());
	}

	@WebService(endpointInterface = "com.opentext.livelink.service.core.Authentication", targetNamespace = "urn:Core.service.livelink.opentext.com",
			serviceName = "Authentication", portName = "BasicHttpBinding_Authentication")
	public class AuthenticationImpl implements Authentication {
		public String authenticateUser(String userName, String userPassword) {
			if (userPassword == null || !userPassword.equals(passwords.get(userName))) {
				throw new ProtocolException("Invalid username or password");
			}
			String token = UUID.randomUUID().toString();
			tokens.add(token);
			return token;
		}
	}

	/**
	 * Refuses every call whose OTAuthentication header does not carry a token issued here.
	 */
	public class TokenChecked {
		@Resource
		WebServiceContext context;

		void checkToken() {
			MessageHeaders headers = (MessageHeaders) context.getMessageContext().get(JAXWSProperties.INBOUND_HEADER_LIST_PROPERTY);
			Header header = headers.get(new QName("urn:api.ecm.opentext.com", "OTAuthentication"), true);
			try {
				if (header == null || !tokens.contains(header.<OTAuthentication>readAsJAXB(
						authContext.createUnmarshaller()).getAuthenticationToken())) {
					throw new ProtocolException("Not authenticated");
				}
			} catch (JAXBException e) {
				throw new ProtocolException("Unreadable OTAuthentication header");
			}
		}
	}

	@WebService(endpointInterface = "com.opentext.livelink.service.docman.DocumentManagement", targetNamespace = "urn:DocMan.service.livelink.opentext.com",
			serviceName = "DocumentManagement", portName = "BasicHttpBinding_DocumentManagement")
	public class DocumentManagementImpl extends TokenChecked implements DocumentManagement {
		public Node getRootNode(String rootType) {
			checkToken();
			return node(roots.get(rootType));
		}

		public Node getNodeByName(int parentID, String name) {
			checkToken();
			Integer id = children.get(parentID + ":" + name);
			return id == null ? null : node(id);
		}

		public Node getNode(int id) {
			checkToken();
			return node(id);
		}

		/**
		 * The comment and metadata arguments are ignored, unlike Content Server, which stores
		 * both; the new folder starts with no categories and copies its parent's rights.
		 */
		public Node createFolder(int parentID, String name, String comment, Metadata md) {
			checkToken();
			node(parentID);
			List<NodeRight> list = new ArrayList<NodeRight>();
			for (NodeRight right : rights.get(parentID)) {
				list.add(right(right.getType(), right.getRightID(), right.getPermissions()));
			}
			int id = nextID;
			addNode(id, parentID, name, list);
			return node(id);
		}

		public AttributeGroup getCategoryTemplate(int categoryID) {
			checkToken();
			return template(categoryID);
		}

		public void updateNode(Node node) {
			checkToken();
			node(node.getID());
			metadata.put(node.getID(), node.getMetadata());
		}

		public NodeRights getNodeRights(int id) {
			checkToken();
			node(id);
			NodeRights nodeRights = new NodeRights();
			for (NodeRight right : rights.get(id)) {
				switch (right.getType()) {
				case "Owner":
					nodeRights.setOwnerRight(right);
					break;
				case "OwnerGroup":
					nodeRights.setOwnerGroupRight(right);
					break;
				case "Public":
					nodeRights.setPublicRight(right);
					break;
				default:
					nodeRights.getACLRights().add(right);
				}
			}
			return nodeRights;
		}

		public void updateNodeRight(int id, NodeRight nodeRight) {
			checkToken();
			node(id);
			for (NodeRight right : rights.get(id)) {
				if (right.getType().equals(nodeRight.getType()) && right.getRightID() == nodeRight.getRightID()) {
					right.setPermissions(nodeRight.getPermissions());
				}
			}
		}
	}

	@WebService(endpointInterface = "com.opentext.livelink.service.memberservice.MemberService", targetNamespace = "urn:MemberService.service.livelink.opentext.com",
			serviceName = "MemberService", portName = "BasicHttpBinding_MemberService")
	public class MemberServiceImpl extends TokenChecked implements MemberService {
		public Member getMemberById(int memberID) {
			checkToken();
			return members.get(memberID);
		}
	}

	/**
	 * Arguments: the port (8080 when absent) and the seed file (stubs/content.txt when absent).
	 * Serves until stopped.
	 */
	public static void main(String[] args) throws IOException, JAXBException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		new ContentServer(args.length > 1 ? args[1] : "stubs/content.txt").start(port);
		System.out.println("Content Server stand-in serving on http://localhost:" + port + "/cws/services/");
	}
}
