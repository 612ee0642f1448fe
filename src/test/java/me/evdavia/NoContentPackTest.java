package me.evdavia;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

/**
 * A class of its own: the weapons of a pack loaded before in the same JVM would stay registered.
 */
class NoContentPackTest extends PluginTest {

	@Test
	void withoutAWeaponThePluginDisablesItself() throws Throwable {
		new File(dataFolder, CONTENT_PACK.getName()).delete();
		String out = output(this::enable);
		assertTrue(out.contains("No weapon loaded, did you forgot to add a content-pack?"));
		assertFalse(server.getPluginManager().isPluginEnabled(WaffenCraft.plugin));
	}
}
