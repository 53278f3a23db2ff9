package ca.bellano.client;

/**
 * This is a simple interface to a class for caching node paths and their
 * node IDs. Each class will implement its own method
 */
public interface NodeCache {
	/**
	 * Returns -1 for an uncached path, so -1 cannot serve as a real ID.
	 */
	public long getNodeFromCache(String path);
	public void saveNodeToCache(String path, long nodeID);
	public String findCachedPath(String path);

}
