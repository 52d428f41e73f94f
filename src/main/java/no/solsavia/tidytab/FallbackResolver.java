package no.solsavia.tidytab;

import org.bukkit.entity.Player;

/** Used when LuckPerms is absent: every player shares one rank, in a single tab group. */
public final class FallbackResolver implements RankResolver {
    @Override
    public String prefix(Player player) {
        // Null tells TabManager to use the configured prefix for this player's group instead.
        return null;
    }

    @Override
    public int weight(Player player) {
        return 0;
    }

    @Override
    public String group(Player player) {
        return "default";
    }
}
