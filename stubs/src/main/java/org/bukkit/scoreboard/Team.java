// Stand-in for Paper's API.
package org.bukkit.scoreboard;

import java.util.*;

public final class Team {
	final Set<String> entries = new HashSet<>();
	private final Scoreboard board;
	private final String name;

	Team(Scoreboard board, String name) {
		this.board = board;
		this.name = name;
	}

	public String getName() { return name; }
	public Set<String> getEntries() { return Set.copyOf(entries); }
	public boolean removeEntry(String entry) { return entries.remove(entry); }
	/**
	 * Later calls still work here. Bukkit throws IllegalStateException on an unregistered team.
	 */
	public void unregister() { board.teams.remove(name); }

	public void addEntry(String entry) {
		board.teams.values().forEach(team -> team.entries.remove(entry));
		entries.add(entry);
	}
}
