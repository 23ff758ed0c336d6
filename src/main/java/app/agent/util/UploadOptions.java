/*
 * Mutable pair of an upload switch and a limit, defaulting to off and 0.
 */
package app.agent.util;

public class UploadOptions {

	public boolean enabled = false;
	
	public int limit = 0;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public void setLimit(int limit) {
		this.limit = limit;
	}
}
