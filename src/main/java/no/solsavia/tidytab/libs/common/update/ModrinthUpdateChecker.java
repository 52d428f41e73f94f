package no.solsavia.tidytab.libs.common.update;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import com.google.gson.JsonParser;

import org.bukkit.plugin.java.JavaPlugin;

/** Warns in the log when Modrinth has a newer version of the plug-in than the running one. */
public final class ModrinthUpdateChecker {

    private ModrinthUpdateChecker() {
    }

    /** Asks off the server thread; the system property modrinth.api can name another base URL. */
    public static void check(JavaPlugin plugin, String slug) {
        String running = plugin.getDescription().getVersion();
        String base = System.getProperty("modrinth.api", "https://api.modrinth.com");
        HttpRequest request = HttpRequest.newBuilder(URI.create(base + "/v2/project/" + slug + "/version")).build();
        HttpClient.newHttpClient().sendAsync(request, HttpResponse.BodyHandlers.ofString())
            // Versions newest first; any other answer fails here.
            .thenApply(response -> JsonParser.parseString(response.body()).getAsJsonArray().get(0)
                .getAsJsonObject().get("version_number").getAsString())
            .whenComplete((latest, error) -> {
                if (error != null) {
                    plugin.getLogger().info("Update check failed: " + error.getMessage());
                } else if (!latest.equals(running)) {
                    plugin.getLogger().warning("Version " + latest + " is out (running " + running
                        + "): https://modrinth.com/plugin/" + slug);
                }
            });
    }
}
