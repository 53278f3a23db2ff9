/*
 * Receives informational messages and errors, the latter optionally with their exception.
 */
package ca.bellano.client;

public interface Logger {
	public void Log(String msg);
	public void LogError(String msg);
	public void LogError(String msg, Exception e);

}
