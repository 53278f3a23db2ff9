/*
 * Keeps an in-memory cache from path strings to node IDs and routes log output for the connectors
 * that extend it. Lookups return -1 for unknown paths. Messages go to the supplied Logger, or to
 * standard out and standard error when there is none.
 */
package ca.bellano.client;

import java.util.HashMap;

public class GenericConnector implements NodeCache {
	private HashMap<String, Long> nodeCache;
	private Logger logger;
	
	

	public GenericConnector() {
		super();
	}



	public GenericConnector(Logger logger) {
		super();
		this.logger = logger;
	}

	
	
	/**
	 * Returns the longest cached prefix of the path, cutting one colon level per step. For
	 * example, with only "A:B" cached, "A:B:C" misses, is cut to "A:B" and matches; it returns ""
	 * if no prefix is cached.
	 */
	public String findCachedPath(String path) {
		String retVal = "";
		boolean found = false;
		while(!found && path.length() > 0) {
			long nodeID = getNodeFromCache(path);
			if (nodeID != -1 ) {
				found = true;
				retVal = path;
			} else {
				// Try one level higher
				int pos = path.lastIndexOf(':');
				// A path with no colon, or with only a leading colon, is reduced to "", which ends
				// the loop.
				if ( pos > 0 ) {
					path = path.substring(0, pos);
				} else {
					path = "";
				}
			}
		}
		
		
		return retVal;
	} 

	public long getNodeFromCache(String path) {
		long retVal = -1;
		if (getNodeCache().containsKey(path)) {
			retVal = getNodeCache().get(path);
		}

		return retVal;
	}// end of getNodeFromCache
	
	
	public void saveNodeToCache(String path, long nodeID) {
		getNodeCache().put(path, nodeID);
	}

	/**
	 * The map is created on first use, so an instance made by either constructor has one.
	 */
	private HashMap<String,Long> getNodeCache() {
		if (nodeCache == null) {
			nodeCache = new HashMap<String,Long>();
		}
		return nodeCache;
	}
	
	public void Log(String msg) {
		if (logger != null) {
			logger.Log(msg);
		} else {
			System.out.println(msg);
		}
	}
	
	public void LogException(Exception e) {
		LogException("Exception caught", e);
	}
	
	public void LogException(String msg, Exception e) {
		if (logger != null) {
			logger.LogError(msg, e);
		} else {
			System.err.println(msg);
			e.printStackTrace();
		}
	}

	
	
	

}
