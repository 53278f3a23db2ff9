/*
 * Runs a manual check of a CSConnector backed by WSConnector: the constructor connects, then for
 * each hard-coded folder path looks up its ID, prints its categories and sets every ACL group on
 * it to read only, logging each step to standard output.
 */
package ca.bellano.test;

import ca.bellano.client.CSConnector;
import ca.bellano.client.WSConnector;

import java.util.Vector;

public class TestWSConnector {
	CSConnector conn = new WSConnector();
	
	public TestWSConnector(String host, String user, String pwd) {
		Log("Connecting to host " + host + " as user " + user);
		boolean status = conn.connect(host, user, pwd);
		String[] paths = {"Enterprise:Departments:Engineering:A Test Folder"};
		
		if(status == true) 
			Log("Connection successful");
		else
			Log("Connection failed");
		
		// Folder work runs only after a successful connect; on failure the constructor just logs
		// and returns.
		if(status) {
			for(int i=0; i < paths.length; i++) {
				String path = paths[i];
				Log("Attempting to find ID for " + path);
				long id = conn.findObject(path);
				Log(String.format("Found ID %d", id));
				
				Log("Listing all categories on object...");
				Vector<String> cats = conn.getFolderCategories(path);
				for(String cat : cats) {
					Log("Category " + cat);
				}
				
				TestACLFunctions(path);
				Log("------------------------------------");
			}
		}
	}
	
	
	public void TestACLFunctions(String path) {
	
		Vector<String> users = conn.getFolderACLGroups(path);
		for(int j=0; j < users.size(); j++) {
			String name = users.get(j);
			Log("Found Group " + name);
			
			Log("Resetting perm to read only...");
			// This changes permissions on the server for each listed group.
			conn.setFolderReadOnly(path, name);
		}

	}
	
	public void Log(String msg) {
		System.out.println(msg);
	}
	
	
	public static void main(String[] args) {
		// Fewer than three arguments prints usage and exits before any connection.
		if(args.length < 3) {
			System.out.println("Usage : Test <host> <user> <passwd>");
			System.exit(0);
		}
		new TestWSConnector(args[0], args[1], args[2]);
	}

}
