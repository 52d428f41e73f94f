// Stand-in for Paper's API.
package org.bukkit;

import java.util.*;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

public final class Bukkit {
	static Server server;

	public static Server getServer() { return server; }
	public static Collection<? extends Player> getOnlinePlayers() { return List.copyOf(server.players.values()); }
	/**
	 * Fixed at 20 here. Paper reports the server's configured player limit.
	 */
	public static int getMaxPlayers() { return 20; }
	public static double[] getTPS() { return new double[] {server.tps, server.tps, server.tps}; }
	public static ScoreboardManager getScoreboardManager() { return () -> server.board; }
	public static BukkitScheduler getScheduler() { return server; }
	public static boolean getOnlineMode() { return true; }
	public static String getVersion() { return "stand-in"; }
	public static String getName() { return "Server"; }
}
