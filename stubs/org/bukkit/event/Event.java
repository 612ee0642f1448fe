// Stand-in of the Minecraft server for running the plug-in here.
package org.bukkit.event;

/**
 * Every event of the stand-in can be cancelled; the server checks it where the real one does.
 */
public abstract class Event {
	private boolean cancelled;

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}
}
