/*
 * Plugin entry point: it loads the config, picks a rank resolver, builds the TabManager, and
 * connects the command, the join/quit listener and a repeating refresh timer to it. Order matters
 * in onEnable because the config must be loaded before the manager is built. reloadTidyTab repeats
 * the load, hands the new config to the manager and restarts the timer so a changed interval takes
 * effect. onDisable stops the timer and restores vanilla tab names, header, footer and teams.
 */
package no.solsavia.tidytab;

import no.solsavia.tidytab.libs.bstats.bukkit.Metrics;
import no.solsavia.tidytab.libs.bstats.charts.SimplePie;
import no.solsavia.tidytab.libs.common.update.ModrinthUpdateChecker;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

/** TidyTab — prefixed tab list names with sorting. */
public final class TidyTab extends JavaPlugin {

    /** bStats plugin id. */
    private static final int BSTATS_PLUGIN_ID = 0;
    /** Modrinth project slug for update checks. */
    private static final String MODRINTH_SLUG = "tidytab";

    private RankConfig rankConfig;
    private TabManager tabManager;
    private BukkitTask refreshTask;

    @Override
    public void onEnable() {
        // Writes the bundled config.yml only when none exists, so getConfig always has a file to
        // read.
        saveDefaultConfig();
        rankConfig = RankConfig.load(getConfig());

        RankResolver resolver = createResolver();
        tabManager = new TabManager(rankConfig, resolver);

        PluginCommand command = getCommand("tidytab");
        if (command != null) {
            TidyTabCommand executor = new TidyTabCommand(this);
            command.setExecutor(executor);
            command.setTabCompleter(executor);
        }

        getServer().getPluginManager().registerEvents(new TabListener(tabManager), this);

        startRefreshTask();
        // The timer's first run waits one full period, so this call applies names at once to
        // players who are already online.
        tabManager.refreshAll();

        Metrics metrics = new Metrics(this, BSTATS_PLUGIN_ID);
        metrics.addCustomChart(new SimplePie("luckperms_hooked",
            () -> String.valueOf(tabManager.isLuckPermsBacked())));
        metrics.addCustomChart(new SimplePie("sorting_enabled",
            () -> String.valueOf(tabManager.isSorting())));
        ModrinthUpdateChecker.check(this, MODRINTH_SLUG);
    }

    @Override
    public void onDisable() {
        // refreshTask and tabManager are assigned only partway through onEnable, so each is
        // checked before use.
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }
        if (tabManager != null) {
            tabManager.resetAll();
        }
    }

    /** Use LuckPerms when present; otherwise fall back. */
    private RankResolver createResolver() {
        if (getServer().getPluginManager().getPlugin("LuckPerms") != null) {
            // tryCreate can return null even though the plugin is present; in that case the code
            // logs a warning and uses the fallback.
            RankResolver lp = LuckPermsResolver.tryCreate();
            if (lp != null) {
                getLogger().info("Hooked LuckPerms — using resolved prefixes and group weights.");
                return lp;
            }
            getLogger().warning("LuckPerms is installed but its API isn't available; falling back to no prefixes / equal weight.");
        } else {
            getLogger().info("LuckPerms not found — running with no prefixes and equal weight.");
        }
        return new FallbackResolver();
    }

    private void startRefreshTask() {
        // Converts seconds to ticks at 20 per second: 5 seconds gives 100 ticks, and the minimum
        // of 1 from load keeps the period at 20 ticks or more.
        long periodTicks = rankConfig.refreshIntervalSeconds() * 20L;
        refreshTask = getServer().getScheduler().runTaskTimer(this, () -> tabManager.refreshAll(),
            periodTicks, periodTicks);
    }

    /** Reload config from disk, rebuild the refresh task, and re-apply to everyone online. */
    public void reloadTidyTab() {
        reloadConfig();
        rankConfig = RankConfig.load(getConfig());
        // Applying the config first lets the manager clear its sort teams when sorting was
        // switched off, and makes the later refresh use the new header, footer and ranks.
        tabManager.applyConfig(rankConfig);
        // The old timer is cancelled before a new one starts; otherwise both would keep
        // refreshing.
        if (refreshTask != null) {
            refreshTask.cancel();
        }
        startRefreshTask();
        tabManager.refreshAll();
    }
}
