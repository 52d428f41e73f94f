/*
 * Answers RankResolver's questions from LuckPerms user and group data: group() reads the user's
 * primary group name, weight() passes that name to the group manager, and prefix() reads the
 * user's cached meta data.
 */
package no.solsavia.tidytab;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.LuckPermsProvider;
import net.luckperms.api.model.group.Group;

import org.bukkit.entity.Player;

/** Prefix, primary group and group weight from the LuckPerms API. */
public final class LuckPermsResolver implements RankResolver {

    private final LuckPerms luckPerms;

    private LuckPermsResolver(LuckPerms luckPerms) {
        this.luckPerms = luckPerms;
    }

    /** Null when LuckPerms is loaded but has not registered its API. */
    public static RankResolver tryCreate() {
        try {
            return new LuckPermsResolver(LuckPermsProvider.get());
        } catch (IllegalStateException e) {
            return null;
        }
    }

    @Override
    public String prefix(Player player) {
        return luckPerms.getPlayerAdapter(Player.class).getMetaData(player).getPrefix();
    }

    @Override
    public int weight(Player player) {
        Group group = luckPerms.getGroupManager().getGroup(group(player));
        // A primary group the manager does not know, or one with no weight set, both count as 0. A
        // group with weight 50 gives 50.
        return group == null ? 0 : group.getWeight().orElse(0);
    }

    @Override
    public String group(Player player) {
        return luckPerms.getPlayerAdapter(Player.class).getUser(player).getPrimaryGroup();
    }
}
