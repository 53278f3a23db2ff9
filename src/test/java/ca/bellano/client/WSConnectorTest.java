/*
 * Starts one server from stubs on a free port for the whole class and logs a new WSConnector in as
 * Admin before each test, then checks lookups, folders, categories, permissions and token renewal
 * against the server's in-memory data. That data is never reset between tests, so most tests that
 * change things work in their own child of the test folder from newFolder. Rights are read back
 * through the DocumentManagement client and reduced to four-bit masks.
 */
package ca.bellano.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ca.bellano.test.TestWSConnector;
import ca.bellano.util.CWSUtils;

import com.opentext.livelink.service.docman.DocumentManagement;
import com.opentext.livelink.service.docman.NodePermissions;
import com.opentext.livelink.service.docman.NodeRight;
import com.opentext.livelink.service.docman.NodeRights;
import com.opentext.livelink.service.memberservice.MemberService;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stub.ContentServer;

/**
 * Drives WSConnector through the stand-in server of stubs/, seeded from stubs/content.txt.
 */
public class WSConnectorTest {
	static final String TEST_FOLDER = "Enterprise:Departments:Engineering:A Test Folder";
	/**
	 * IDs the seed data is expected to give the test folder and the Managers group; the second
	 * picks Managers' entry out of an ACL.
	 */
	static final int TEST_FOLDER_ID = 3003, MANAGERS_ID = 2003;
	static String host;
	WSConnector conn = new WSConnector();

	@BeforeAll
	public static void startServer() throws Exception {
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		new ContentServer("stubs/content.txt").start(port);
		host = "localhost:" + port;
		// The no-argument Authentication_Service constructor takes its address from this property,
		// falling back to localhost:8080.
		System.setProperty("cws.host", host);
	}

	@BeforeEach
	public void connect() {
		assertTrue(conn.connect(host, "Admin", "livelink"));
	}

	/**
	 * A new folder under the test folder, with its ACL (Engineering, Managers, Contractors) and no
	 * categories.
	 */
	String newFolder(String name) {
		// createFolder gives -1 on failure, so a failed create stops the test here rather than
		// later at a lookup.
		assertNotEquals(-1, conn.createFolder(TEST_FOLDER, name));
		return TEST_FOLDER + ":" + name;
	}

	NodeRights rights(String path) throws Exception {
		// Reads rights straight from the server through the client, not through WSConnector's own
		// permission code.
		return conn.getDocmanClient().getNodeRights((int) conn.findObject(path));
	}

	static NodeRight aclRight(NodeRights rights, int memberID) {
		return rights.getACLRights().stream().filter(r -> r.getRightID() == memberID).findFirst().get();
	}

	static int mask(NodeRight right) {
		NodePermissions p = right.getPermissions();
		// Other tests show PERM_SEE is 128 and PERM_SEE_CONTENTS 64, with modify and delete making
		// up 32 and 2, so 192 means see and see-contents only; flags outside these four never
		// count.
		return (p.isSeePermission() ? WSConnector.PERM_SEE : 0) | (p.isSeeContentsPermission() ? WSConnector.PERM_SEE_CONTENTS : 0)
				| (p.isModifyPermission() ? WSConnector.PERM_MODIFY : 0) | (p.isDeletePermission() ? WSConnector.PERM_DELETE : 0);
	}

	@Test
	public void programListsFolderAndMakesGroupsReadOnly() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			System.setOut(new PrintStream(bytes, true));
			// Building TestWSConnector is expected to connect, print what it finds and leave every
			// ACL entry of the test folder at 192.
			new TestWSConnector(host, "Admin", "livelink");
		} finally {
			System.setOut(out);
		}
		String printed = bytes.toString();
		assertTrue(printed.contains("Connection successful"));
		assertTrue(printed.contains("Found ID " + TEST_FOLDER_ID));
		assertTrue(printed.contains("Category Project\nCategory Records"));
		assertTrue(printed.contains("Found Group Managers"));
		// These rights stay on the shared test folder for the rest of the class, and folders
		// created afterwards copy them from it.
		for (NodeRight right : rights(TEST_FOLDER).getACLRights()) {
			assertEquals(192, mask(right));
		}
	}

	@Test
	public void connectFailsOnWrongPasswordOrUnreachableHost() {
		assertFalse(new WSConnector().connect(host, "Admin", "wrong"));
		// Nothing is expected to listen on port 1; connect is expected to return false rather than
		// throw.
		assertFalse(new WSConnector().connect("localhost:1", "Admin", "livelink"));
	}

	@Test
	public void findObjectResolvesAndCachesPaths() {
		assertEquals(3000, conn.findObject("Enterprise"));
		assertEquals(TEST_FOLDER_ID, conn.findObject(TEST_FOLDER));
		assertEquals(3001, conn.getNodeFromCache("Enterprise:Departments"));
		assertEquals(5000, conn.findObject("Admin Home"));
		assertEquals(-1, conn.findObject("Enterprise:Departments:Nowhere:A Test Folder"));
		// A failed lookup leaves no cache entry for the part of the path it could not find.
		assertEquals(-1, conn.getNodeFromCache("Enterprise:Departments:Nowhere"));
	}

	@Test
	public void createFolderByPathAndID() {
		long byPath = conn.createFolder(TEST_FOLDER, "byPath");
		long byID = conn.createFolder(byPath, "byID");
		// A second connector starts with an empty cache, so this lookup must reach the server.
		WSConnector other = new WSConnector();
		other.connect(host, "Admin", "livelink");
		assertEquals(byID, other.findObject(TEST_FOLDER + ":byPath:byID"));
		assertEquals(-1, conn.createFolder("Enterprise:Nowhere", "lost"));
	}

	@Test
	public void getFolderCategoriesListsDisplayNames() {
		assertEquals(List.of("Project", "Records"), conn.getFolderCategories(TEST_FOLDER));
		assertTrue(conn.getFolderCategories("Enterprise:Nowhere").isEmpty());
	}

	@Test
	public void addCategoryByNameOrPath() {
		String path = newFolder("addCategory");
		conn.addCategory(path, "Finance");
		conn.addCategory(path, "Content Server Categories:Records");
		// An unknown name is expected to be skipped without error; a category may be named bare or
		// by its full path.
		conn.addCategory(path, "No Such Category");
		assertEquals(List.of("Finance", "Records"), conn.getFolderCategories(path));
	}

	@Test
	public void removeAllCategoriesCountsThem() {
		String path = newFolder("removeAll");
		conn.addCategory(path, "Finance");
		conn.addCategory(path, "Records");
		assertEquals(2, conn.removeAllCategories(path));
		assertTrue(conn.getFolderCategories(path).isEmpty());
	}

	@Test
	public void removeCategoriesWhereverTheyStand() {
		String path = newFolder("removeSome");
		conn.addCategory(path, "Project");
		conn.addCategory(path, "Records");
		conn.addCategory(path, "Finance");
		// Matching keeps case: "project" misses and only Records goes, so 1 is removed and
		// Project, Finance stay in their order.
		assertEquals(1, conn.removeCategories(path, new String[] { "project", "Records" }));
		assertEquals(List.of("Project", "Finance"), conn.getFolderCategories(path));
		assertEquals(2, conn.removeCategories(path, new String[] { "Finance", "Project" }));
		assertTrue(conn.getFolderCategories(path).isEmpty());
	}

	@Test
	public void getFolderACLGroupsNamesMembers() {
		assertEquals(List.of("Engineering", "Managers", "Contractors"), conn.getFolderACLGroups(TEST_FOLDER));
	}

	@Test
	public void aclPermissionReplacesFlagsOfListedMembersOnly() throws Exception {
		String path = newFolder("acl");
		// See, delete and modify give 128|32|2 = 162; the edit-permissions assert checks that no
		// flag beyond those passed is set.
		conn.setFolderACLPermission(path, "Managers", WSConnector.PERM_SEE | WSConnector.PERM_DELETE | WSConnector.PERM_MODIFY);
		NodeRight managers = aclRight(rights(path), MANAGERS_ID);
		assertEquals(128 | 32 | 2, mask(managers));
		assertFalse(managers.getPermissions().isEditPermissionsPermission());
		conn.setFolderReadOnly(path, "Managers");
		assertEquals(192, mask(aclRight(rights(path), MANAGERS_ID)));
		// DefaultGroup has no entry in this folder's ACL, so the call is expected to add none and
		// the three entries remain.
		conn.setFolderACLPermission(path, "DefaultGroup", 255);
		assertEquals(3, rights(path).getACLRights().size());
	}

	@Test
	public void ownerGroupAndWorldPermissions() throws Exception {
		String path = newFolder("ogw");
		// 255 sets every bit, but mask reads only its four: 128|64|32|2 = 226.
		conn.setFolderOwnerPermission(path, 255);
		conn.setFolderGroupPermission(path, WSConnector.PERM_SEE);
		conn.setFolderWorldPermission(path, WSConnector.PERM_SEE_CONTENTS);
		NodeRights rights = rights(path);
		assertEquals(128 | 64 | 32 | 2, mask(rights.getOwnerRight()));
		assertEquals(128, mask(rights.getOwnerGroupRight()));
		assertEquals(64, mask(rights.getPublicRight()));

		conn.setFolderNonACLReadOnly(path);
		rights = rights(path);
		assertEquals(192, mask(rights.getOwnerRight()));
		assertEquals(192, mask(rights.getOwnerGroupRight()));
		assertEquals(192, mask(rights.getPublicRight()));
	}

	@Test
	public void setFolderPermOnlyForMembersOnTheACL() throws Exception {
		String path = newFolder("perm");
		assertTrue(conn.setFolderPerm(path, "Managers", WSConnector.PERM_SEE));
		assertEquals(128, mask(aclRight(rights(path), MANAGERS_ID)));
		// Returns false, rather than adding an entry, for a member missing from the ACL and for a
		// path that does not resolve.
		assertFalse(conn.setFolderPerm(path, "DefaultGroup", WSConnector.PERM_SEE));
		assertFalse(conn.setFolderPerm("Enterprise:Nowhere", "Managers", WSConnector.PERM_SEE));
	}

	@Test
	public void staticAuthenticationToken() throws Exception {
		assertNotNull(WSConnector.getAuthenticationToken("jsmith", "secret"));
		// A wrong password is expected to throw rather than give a null token.
		assertThrows(Exception.class, () -> WSConnector.getAuthenticationToken("jsmith", "wrong"));
	}

	@Test
	public void expiredSessionRenewsTokenAndClients() throws Exception {
		String oldToken = conn.getAuthToken();
		DocumentManagement oldDocman = conn.getDocmanClient();
		MemberService oldMembers = conn.getMemberServiceClient();
		// Marking the token as expiring now should make the next call log in again and build new
		// clients, although the server would still accept the old token, since its tokens never
		// expire.
		conn.authExpDate = CWSUtils.getXMLGregorianCal(new Date());

		assertEquals(List.of("Engineering", "Managers", "Contractors"), conn.getFolderACLGroups(TEST_FOLDER));
		assertNotEquals(oldToken, conn.getAuthToken());
		assertNotSame(oldDocman, conn.getDocmanClient());
		assertNotSame(oldMembers, conn.getMemberServiceClient());
	}
}
