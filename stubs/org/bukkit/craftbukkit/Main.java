// Stand-in of the Minecraft server for running the plug-in here.
package org.bukkit.craftbukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_7_R2.CraftServer;

/**
 * Starts the server in the folder given (default: the current one), loads and enables the jars of its
 * plugins/, then ticks 20 times a second and hands each console line to the plug-ins' commands until
 * "stop" or the end of input.
 */
public class Main {
	public static void main(String[] args) throws Exception {
		CraftServer server = new CraftServer(new File(args.length > 0 ? args[0] : "."));
		server.loadPlugins();
		final BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
		Thread reader = new Thread() {
			@Override
			public void run() {
				BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
				try {
					for (String line; (line = in.readLine()) != null;)
						lines.add(line);
				} catch (IOException e) {
					e.printStackTrace();
				}
				lines.add("stop");
			}
		};
		reader.setDaemon(true);
		reader.start();
		CommandSender console = new CommandSender() {
			@Override
			public void sendMessage(String message) {
				System.out.println(message.replaceAll("\u00a7.", ""));
			}
		};
		System.out.println("Done. Type \"weapons\" to list the weapons, \"stop\" to end.");
		while (true) {
			Thread.sleep(50);
			server.tick();
			for (String line; (line = lines.poll()) != null;) {
				if (line.trim().equals("stop")) {
					server.shutdown();
					return;
				}
				if (!line.trim().isEmpty() && !server.dispatchCommand(console, line))
					System.out.println("Unknown command: " + line.trim());
			}
		}
	}
}
