// Stand-in for Paper's API.
package org.bukkit.scoreboard;

import java.util.*;

/**
 * A plain class here, unlike Paper, where Scoreboard is an interface.
 */
public final class Scoreboard {
	final Map<String, Team> teams = new HashMap<>();

	public Team getTeam(String name) { return teams.get(name); }
	public Set<Team> getTeams() { return Set.copyOf(teams.values()); }

	public Team getEntryTeam(String entry) {
		return teams.values().stream().filter(team -> team.entries.contains(entry)).findFirst().orElse(null);
	}

	public Team registerNewTeam(String name) {
		if (teams.putIfAbsent(name, new Team(this, name)) != null) {
			throw new IllegalArgumentException("Team name '" + name + "' is already in use");
		}
		return teams.get(name);
	}
}
