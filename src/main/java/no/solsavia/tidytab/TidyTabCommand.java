/*
 * Wires the reload subcommand to TidyTab.reloadTidyTab and answers anything else with a usage line
 * built from the label the sender typed, so an alias appears in the message. Completion offers
 * only reload, and only for the first argument.
 */
package no.solsavia.tidytab;

import java.util.List;
import java.util.Locale;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

/** /tidytab reload, with tab completion. */
public final class TidyTabCommand implements CommandExecutor, TabCompleter {

    private final TidyTab plugin;

    public TidyTabCommand(TidyTab plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length == 1 && args[0].equalsIgnoreCase("reload")) {
            plugin.reloadTidyTab();
            sender.sendMessage("TidyTab config reloaded.");
        } else {
            sender.sendMessage("Usage: /" + label + " reload");
        }
        // Always true, so Bukkit never prints the plugin.yml usage on top of the reply sent here.
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Completion lowercases with the root locale, so "RE" becomes "re", a prefix of reload.
        // Any second argument gets no suggestions.
        if (args.length == 1 && "reload".startsWith(args[0].toLowerCase(Locale.ROOT))) {
            return List.of("reload");
        }
        return List.of();
    }
}
