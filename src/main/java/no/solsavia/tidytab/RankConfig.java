/*
 * Reads the plugin's configuration into one snapshot: the refresh interval, the sort flag, the
 * header and footer lines, and rank definitions keyed by lower-cased group name. The only way to
 * build one is load, and forGroup is the per-player lookup, which falls back to DEFAULT for null
 * or unconfigured groups so callers always get a usable prefix and colour.
 */
package no.solsavia.tidytab;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.file.FileConfiguration;

/** Parsed view of config.yml. */
public final class RankConfig {

    public record RankDef(String group, int weight, String prefix, String color) {
    }

    public static final RankDef DEFAULT = new RankDef("default", 0, "", "&7");

    private final int refreshIntervalSeconds;
    private final boolean sortPlayers;
    private final List<String> header;
    private final List<String> footer;
    private final Map<String, RankDef> ranksByGroup;

    private RankConfig(int refreshIntervalSeconds, boolean sortPlayers,
                       List<String> header, List<String> footer, Map<String, RankDef> ranksByGroup) {
        this.refreshIntervalSeconds = refreshIntervalSeconds;
        this.sortPlayers = sortPlayers;
        this.header = header;
        this.footer = footer;
        this.ranksByGroup = ranksByGroup;
    }

    public static RankConfig load(FileConfiguration cfg) {
        // The interval is clamped to at least one second: 0 or -3 both become 1, and a missing key
        // gives 5.
        int interval = Math.max(1, cfg.getInt("refresh-interval-seconds", 5));
        boolean sort = cfg.getBoolean("sort-players", true);
        List<String> header = cfg.getStringList("header");
        List<String> footer = cfg.getStringList("footer");

        Map<String, RankDef> ranks = new HashMap<>();
        for (Map<?, ?> raw : cfg.getMapList("ranks")) {
            // A missing group key gives a null value, which String.valueOf turns into "null", so
            // such entries are skipped here along with empty names.
            String group = String.valueOf(raw.get("group"));
            if (group.isEmpty() || "null".equals(group)) {
                continue;
            }
            // A weight that isn't numeric, such as a quoted string, falls back to 0, and a decimal
            // is truncated by intValue, so 2.9 becomes 2.
            int weight = raw.get("weight") instanceof Number n ? n.intValue() : 0;
            String prefix = raw.get("prefix") != null ? String.valueOf(raw.get("prefix")) : "";
            String color = raw.get("color") != null ? String.valueOf(raw.get("color")) : "&7";
            // The key is lower-cased so lookups ignore case, while the RankDef keeps the spelling
            // as written. Two entries that differ only by case collide, and the later one wins.
            ranks.put(group.toLowerCase(), new RankDef(group, weight, prefix, color));
        }
        // The header and footer lists are copied so the snapshot does not share lists with the
        // FileConfiguration it was read from.
        return new RankConfig(interval, sort, new ArrayList<>(header), new ArrayList<>(footer), ranks);
    }

    /** Rank definition for a group, or a neutral default if it isn't configured. */
    public RankDef forGroup(String group) {
        if (group == null) {
            return DEFAULT;
        }
        return ranksByGroup.getOrDefault(group.toLowerCase(), DEFAULT);
    }

    public int refreshIntervalSeconds() {
        return refreshIntervalSeconds;
    }

    public boolean sortPlayers() {
        return sortPlayers;
    }

    public List<String> header() {
        return header;
    }

    public List<String> footer() {
        return footer;
    }
}
