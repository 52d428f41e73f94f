package no.solsavia.tidytab;

import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

/**
 * Applies ranked tab-list names and (optionally) sorts the tab list via scoreboard teams.
 *
 * <p>Sorting: every player is put on a team whose alphabetical name encodes their weight
 * and group, so the higher-weight player's team sorts earlier. Players already on teams
 * not created by this plugin are left where they are.
 */
public final class TabManager {

    private static final LegacyComponentSerializer LEGACY = LegacyComponentSerializer.legacyAmpersand();

    /** Teams owned by this plugin are <code>NNN_&lt;group&gt;</code>; anything else is left alone. */
    private static final Pattern OUR_TEAM = Pattern.compile("^\\d{3}_.*");
    /**
     * Longer team names are cut to this length in assignSortTeam.
     */
    private static final int MAX_TEAM_NAME = 16;

    private final RankResolver resolver;
    /**
     * volatile so the timer and event handlers see a config swapped in by applyConfig.
     */
    private volatile RankConfig config;

    public TabManager(RankConfig config, RankResolver resolver) {
        this.config = config;
        this.resolver = resolver;
    }

    public boolean isLuckPermsBacked() {
        return resolver instanceof LuckPermsResolver;
    }

    public boolean isSorting() {
        return config.sortPlayers();
    }

    /** Swap in a freshly loaded config. */
    public void applyConfig(RankConfig newConfig) {
        boolean wasSorting = this.config.sortPlayers();
        this.config = newConfig;
        // Only turning sorting off removes teams. Turning it on lets the next refresh create them.
        if (wasSorting && !newConfig.sortPlayers()) {
            clearOurTeams();
        }
    }

    /** Re-render names (and the tab header/footer) for every online player. */
    public void refreshAll() {
        Component header = render(config.header());
        Component footer = render(config.footer());
        for (Player player : Bukkit.getOnlinePlayers()) {
            applyPlayer(player);
            player.sendPlayerListHeaderAndFooter(header, footer);
        }
    }

    /** Recompute a single player's tab-list name and (if sorting) its sort team. */
    public void applyPlayer(Player player) {
        String group = resolver.group(player);
        RankConfig.RankDef def = config.forGroup(group);
        String prefix = resolver.prefix(player);
        // An empty backend prefix counts as none, so the configured group prefix is used.
        if (prefix == null || prefix.isEmpty()) {
            prefix = def.prefix();
        }

        // The color comes after the prefix, so it applies to the name: "&c[Admin] " + "&7" + name.
        String legacy = prefix + def.color() + player.getName();
        player.playerListName(LEGACY.deserialize(legacy));

        if (config.sortPlayers()) {
            assignSortTeam(player, group);
        }
    }

    private void assignSortTeam(Player player, String group) {
        Scoreboard board = Bukkit.getScoreboardManager().getMainScoreboard();
        Team current = board.getEntryTeam(player.getName());

        // Leave players on teams this plugin didn't create alone.
        if (current != null && !isOurs(current)) {
            return;
        }

        // Clamped to 0..999 so 999 - weight always fits three digits. Weight 100 gives "899_admin"
        // and weight 5 gives "994_admin", and "899" sorts before "994".
        int weight = Math.max(0, Math.min(999, resolver.weight(player)));
        // Higher weight -> lower number -> team sorts earlier -> appears higher in the tab list.
        String raw = String.format(Locale.ROOT, "%03d_%s", 999 - weight, group.toLowerCase(Locale.ROOT));
        // Truncation can make long group names with equal weight share a team, which then sorts
        // them together.
        String teamName = raw.length() > MAX_TEAM_NAME ? raw.substring(0, MAX_TEAM_NAME) : raw;

        if (current != null) {
            if (current.getName().equals(teamName)) {
                return; // already where it belongs
            }
            current.removeEntry(player.getName());
            // Emptied teams are unregistered so teams for old weight/group pairs don't pile up.
            if (current.getEntries().isEmpty()) {
                current.unregister();
            }
        }

        Team team = board.getTeam(teamName);
        if (team == null) {
            team = board.registerNewTeam(teamName);
        }
        team.addEntry(player.getName());
    }

    /** Drop a leaving player from our sort team and tidy up the team if it's now empty. */
    public void handleQuit(Player player) {
        Scoreboard board = Bukkit.getScoreboardManager().getMainScoreboard();
        Team current = board.getEntryTeam(player.getName());
        if (current != null && isOurs(current)) {
            current.removeEntry(player.getName());
            if (current.getEntries().isEmpty()) {
                current.unregister();
            }
        }
    }

    /** Remove every sort team this plugin created (disable / sorting turned off). */
    public void clearOurTeams() {
        Scoreboard board = Bukkit.getScoreboardManager().getMainScoreboard();
        // Iterates a copy because unregister changes the board's team set.
        for (Team team : List.copyOf(board.getTeams())) {
            if (isOurs(team)) {
                team.unregister();
            }
        }
    }

    /** Restore vanilla presentation for all online players and clean up teams. */
    public void resetAll() {
        for (Player player : Bukkit.getOnlinePlayers()) {
            player.playerListName(null);
            player.sendPlayerListHeaderAndFooter(Component.empty(), Component.empty());
        }
        clearOurTeams();
    }

    private static boolean isOurs(Team team) {
        return OUR_TEAM.matcher(team.getName()).matches();
    }

    /** Render a list of legacy-color lines into one component, with placeholder tokens. */
    private Component render(List<String> lines) {
        // Lines joined with newlines into one component. Placeholders are replaced before color
        // codes are parsed, so the &-color in {tps} takes effect.
        String joined = String.join("\n", lines)
            .replace("{online}", String.valueOf(Bukkit.getOnlinePlayers().size()))
            .replace("{max}", String.valueOf(Bukkit.getMaxPlayers()))
            .replace("{tps}", tpsToken());
        return LEGACY.deserialize(joined);
    }

    private static String tpsToken() {
        // getTPS()[0] is the one-minute average, capped at 20. Thresholds: 18 or more is green, 15
        // or more is yellow, lower is red.
        double tps = Math.min(Bukkit.getTPS()[0], 20.0);
        String color = tps >= 18 ? "&a" : tps >= 15 ? "&e" : "&c";
        return color + String.format(Locale.ROOT, "%.1f", tps);
    }
}
