// Stand-in of the Minecraft server for running the plug-in here.
package net.minecraft.server.v1_7_R2;

import java.util.HashMap;
import java.util.Map;

public class DataWatcher {
	private final Map<Integer, Object> values = new HashMap<Integer, Object>();

	public void watch(int index, Object value) {
		values.put(index, value);
	}
}
