package no.solsavia.tidytab;

import org.bukkit.entity.Player;

/**
 * Abstraction over the permissions backend so everything that isn't prefix lookup
 * (config, sorting, formatting, commands) works even without LuckPerms installed.
 */
public interface RankResolver {
    /** Resolved prefix for the player, or {@code null} when no permissions backend is present. */
    String prefix(Player player);

    /** Sorting weight: higher weight sorts the player toward the top of the tab list. */
    int weight(Player player);

    /** Group name used for tie-breaking and team naming. */
    String group(Player player);
}
