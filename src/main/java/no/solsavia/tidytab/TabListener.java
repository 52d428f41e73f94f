package no.solsavia.tidytab;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/** Re-applies the shared tab state when players join or leave. */
public final class TabListener implements Listener {

    private final TabManager tabManager;

    public TabListener(TabManager tabManager) {
        this.tabManager = tabManager;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        // refreshAll() applies the joining player too and resends header/footer.
        tabManager.refreshAll();
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        // Only drops the entry from a plugin sort team. The {online} count for others updates on
        // the next timed refresh.
        tabManager.handleQuit(event.getPlayer());
    }
}
