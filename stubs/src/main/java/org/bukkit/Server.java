// Stand-in for a Paper server: loads a plug-in jar, ticks 20 times a second, takes console lines.
package org.bukkit;

import java.io.*;
import java.lang.reflect.Method;
import java.net.*;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import net.luckperms.api.LuckPermsStandIn;
import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.player.*;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.*;
import org.bukkit.scoreboard.*;

public final class Server implements PluginManager, BukkitScheduler {
	final Map<String, Player> players = new LinkedHashMap<>();
	final Scoreboard board = new Scoreboard();
	double tps = 20;
	private final File root;
	private final Deque<JavaPlugin> plugins = new ArrayDeque<>();
	private final List<Listener> listeners = new ArrayList<>();
	private final Map<Runnable, long[]> tasks = new ConcurrentHashMap<>();
	private long tick;

	public Server(File root) {
		this.root = root;
		Bukkit.server = this;
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."));
		server.load(new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, Server.class.getClassLoader()));
		BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
		for (String line = ""; !line.equals("stop"); server.tick(1)) {
			Thread.sleep(50);
			while (console.ready() && !line.equals("stop")) {
				line = console.readLine();
				System.out.print(server.handle(line));
			}
		}
		System.exit(0);
	}

	public void load(ClassLoader loader) throws Exception {
		if (new File(getPluginsFolder(), "LuckPerms/ranks.yml").exists()) {
			enable(new LuckPermsStandIn(), "name: LuckPerms");
		}
		String pluginYml = new String(loader.getResourceAsStream("plugin.yml").readAllBytes());
		enable((JavaPlugin) loader.loadClass(new PluginDescriptionFile(pluginYml).getMain()).getConstructor().newInstance(), pluginYml);
	}

	public void enable(JavaPlugin plugin, String pluginYml) {
		plugin.init(new PluginDescriptionFile(pluginYml));
		plugins.push(plugin);
		plugin.setEnabled(true);
	}

	public String handle(String... lines) throws Exception {
		StringBuilder out = new StringBuilder();
		CommandSender console = message -> out.append(message).append('\n');
		LegacyComponentSerializer legacy = LegacyComponentSerializer.legacyAmpersand();
		for (String line : lines) {
			String[] words = line.split(" ", -1);
			String[] args = Arrays.copyOfRange(words, 1, words.length);
			switch (words[0]) {
				case "join" -> fire(new PlayerJoinEvent(players.computeIfAbsent(args[0], Player::new)));
				case "quit" -> fire(new PlayerQuitEvent(players.remove(args[0])));
				case "team" -> Objects.requireNonNullElseGet(board.getTeam(args[0]), () -> board.registerNewTeam(args[0])).addEntry(args[1]);
				case "tps" -> tps = Double.parseDouble(args[0]);
				case "tab" -> {
					console.sendMessage(legacy.serialize(players.get(args[0]).playerListHeader()));
					players.values().stream().sorted(Comparator.comparing(this::team).thenComparing(Player::getName))
						.forEach(player -> console.sendMessage(legacy.serialize(player.playerListName()) + " [" + team(player) + "]"));
					console.sendMessage(legacy.serialize(players.get(args[0]).playerListFooter()));
				}
				case "complete" -> command(args[0]).tabComplete(console, args[0], Arrays.copyOfRange(args, 1, args.length)).forEach(console::sendMessage);
				// This only calls each plug-in's onDisable, newest first, and tasks and listeners
				// stay registered. Bukkit's disabling cancels the plug-in's tasks and unregisters
				// its listeners.
				case "stop" -> plugins.forEach(plugin -> plugin.setEnabled(false));
				default -> command(words[0]).execute(console, words[0], args);
			}
		}
		return out.toString();
	}

	/**
	 * Runs the given number of ticks at once on the caller's thread. A Paper server advances about
	 * one tick every 50 ms on its main thread.
	 */
	public void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			tick++;
			tasks.forEach((task, dueAndPeriod) -> {
				if (dueAndPeriod[0] <= tick) {
					dueAndPeriod[0] += dueAndPeriod[1];
					if (dueAndPeriod[1] <= 0) {
						tasks.remove(task);
					}
					task.run();
				}
			});
		}
	}

	private PluginCommand command(String label) {
		return plugins.stream().map(plugin -> plugin.getCommand(label)).filter(Objects::nonNull).findFirst().orElseThrow();
	}

	private String team(Player player) {
		Team team = board.getEntryTeam(player.getName());
		return team == null ? "" : team.getName();
	}

	private void fire(Object event) throws ReflectiveOperationException {
		for (Listener listener : listeners) {
			for (Method method : listener.getClass().getMethods()) {
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
					method.invoke(listener, event);
				}
			}
		}
	}

	public File getPluginsFolder() { return new File(root, "plugins"); }
	public PluginManager getPluginManager() { return this; }
	public BukkitScheduler getScheduler() { return this; }
	public void registerEvents(Listener listener, Plugin plugin) { listeners.add(listener); }
	public BukkitTask runTask(Plugin plugin, Runnable task) { return runTaskTimer(plugin, task, 1, 0); }

	public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
		tasks.put(task, new long[] {tick + Math.max(1, delay), period});
		return () -> tasks.remove(task);
	}

	public Plugin getPlugin(String name) {
		return plugins.stream().filter(plugin -> plugin.getDescription().getName().equals(name)).findFirst().orElse(null);
	}
}
