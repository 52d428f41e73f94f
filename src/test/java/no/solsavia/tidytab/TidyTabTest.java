/*
 * Runs TidyTab in the Server class over a temporary folder and checks its console replies. tab
 * prints the viewer's header, each name with its team, then the footer, and tab() here adds the
 * sorted names of all teams. A local HTTP server answers the Modrinth query with modrinthVersion,
 * and a filter on the TidyTab logger copies each message into LOG.
 */
package no.solsavia.tidytab;

import static org.junit.jupiter.api.Assertions.*;

import java.net.InetSocketAddress;
import java.nio.file.*;
import java.util.*;
import java.util.logging.Logger;

import com.sun.net.httpserver.HttpServer;
import org.bukkit.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

/** TidyTab's jobs, run through the stand-in server as it loads the plug-in. */
class TidyTabTest {
    static final Logger LOGGER = Logger.getLogger("TidyTab");
    /**
     * Synchronized, because the update check logs from the HTTP client's completion thread while
     * tests read the list.
     */
    static final List<String> LOG = new Vector<>();
    static String modrinthVersion = "1.0.0";
    @TempDir
    Path root;
    Server server;

    @BeforeAll
    static void serveModrinthAndKeepLog() throws Exception {
        HttpServer modrinth = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        modrinth.createContext("/v2/project/tidytab/version", exchange -> {
            byte[] body = ("[{\"version_number\": \"" + modrinthVersion + "\"}, {}]").getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        modrinth.start();
        System.setProperty("modrinth.api", "http://127.0.0.1:" + modrinth.getAddress().getPort());
        LOGGER.setFilter(record -> LOG.add(record.getMessage()));
    }

    @AfterEach
    void stop() throws Exception {
        // Disabling also unregisters the LuckPerms API, so the next test gets one only if
        // ranks.yml makes its server enable LuckPerms again.
        server.handle("stop");
        LOG.clear();
    }

    // With users, the LuckPerms stand-in serves ranks.yml.
    void start(String users, String... lines) throws Exception {
        server = new Server(root.toFile());
        if (users != null) {
            ranks(users);
        }
        // Lines run before load, while no listener is registered. These joins and teams exist when
        // the plug-in enables, but the plug-in gets no join event for them.
        server.handle(lines);
        server.load(TidyTab.class.getClassLoader());
    }

    void ranks(String users) throws Exception {
        Files.createDirectories(root.resolve("plugins/LuckPerms"));
        Files.writeString(root.resolve("plugins/LuckPerms/ranks.yml"), "groups: {admin: {weight: 100, prefix: '&4[A] '},"
            + " vip: {weight: 50, prefix: ''}, builders_of_towns: {weight: 5000}}\nusers: {" + users + "}");
    }

    String tab(String viewer) throws Exception {
        return server.handle("tab " + viewer) + Bukkit.getScoreboardManager().getMainScoreboard().getTeams().stream()
            .map(team -> team.getName()).sorted().toList();
    }

    @Test
    void enableWithLuckPermsLackingItsApiFallsBackStartsMetricsAndRendersPlayersOnline() throws Exception {
        server = new Server(root.toFile());
        server.enable(new JavaPlugin() { }, "name: LuckPerms");
        server.handle("join Alice");
        server.load(TidyTab.class.getClassLoader());
        assertTrue(Files.exists(root.resolve("plugins/TidyTab/config.yml")) && Files.exists(root.resolve("plugins/bStats/config.yml")));
        assertTrue(LOG.get(0).startsWith("LuckPerms is installed but its API isn't available"));
        assertEquals("&6&lTidyTab\n&7Online: &f1&7/&f20\n&8[Member] &7Alice [999_default]\n&7TPS: &a20.0\n[999_default]", tab("Alice"));
    }

    @Test
    void luckPermsGivesPrefixGroupAndWeight() throws Exception {
        start("Zed: admin, Bob: vip, Ann: builders_of_towns", "join Dan", "join Bob", "join Zed", "join Ann");
        assertTrue(LOG.get(0).startsWith("Hooked LuckPerms"));
        // Expected team names are 999 minus the weight, floored at 000, then the group name cut to
        // 12 characters. Admin's 100 gives 899_admin, and 5000 gives 000_builders_of_.
        assertTrue(tab("Dan").contains("\n&7Ann [000_builders_of_]\n&4[A] &cZed [899_admin]\n&6[VIP] &eBob [949_vip]\n&8[Member] &7Dan [999_default]\n"));
    }

    @Test
    void timedRefreshMovesChangedRanksAndLeavesOtherTeamsAlone() throws Exception {
        start("Zed: admin", "team Red Bob", "join Bob", "join Zed");
        ranks("Zed: vip");
        server.handle("tps 15");
        // At tick 99 Zed still has 899_admin. The 100th tick runs the timed refresh, which moves
        // him to 949_vip, leaves Bob in Red and shows 15.0 in &e.
        server.tick(99);
        assertTrue(tab("Zed").endsWith("[899_admin, Red]"));
        server.tick(1);
        assertTrue(tab("Zed").endsWith("\n&6[VIP] &eZed [949_vip]\n&8[Member] &7Bob [Red]\n&7TPS: &e15.0\n[949_vip, Red]"));
    }

    @Test
    void joinRendersEveryoneAndQuitLeavesOnlyPluginTeams() throws Exception {
        start("Zed: admin", "join Zed", "team Red Dan", "join Dan");
        assertTrue(server.handle("tps 18", "join Bob", "tab Zed").endsWith("&7TPS: &a18.0\n"));
        server.handle("quit Bob", "quit Dan");
        // Bob's 999_default team goes when he quits, while Red, which the plug-in did not make,
        // stays after Dan leaves.
        assertTrue(tab("Zed").endsWith("[899_admin, Red]"));
    }

    @Test
    void reloadAppliesConfigAndOtherArgumentsGiveUsage() throws Exception {
        start(null, "join Alice");
        Files.writeString(root.resolve("plugins/TidyTab/config.yml"), "refresh-interval-seconds: 0\nsort-players: false\n"
            + "footer: ['{tps}']\nranks: [{group: default, prefix: '&9[New] '}]");
        // Replies come in order: usage for foo, the completion of re, then the reload notice. tps
        // prints nothing.
        assertEquals("Usage: /tidytab reload\nreload\nTidyTab config reloaded.\n", server.handle("tidytab foo", "complete tidytab re", "tidytab reload", "tps 14.9"));
        server.tick(20);
        // With sort-players false, Alice is in no team and shows only the new prefix. The footer
        // shows 14.9 in red.
        assertEquals("\n&9[New] &7Alice []\n&c14.9\n[]", tab("Alice"));
    }

    @Test
    void disableResetsTabAndRemovesPluginTeams() throws Exception {
        start(null, "join Alice", "team Red Bob");
        server.handle("stop");
        server.tick(100);
        // After disabling, header and footer are empty, Alice's name is plain and only Red
        // remains, even after 100 more ticks.
        assertEquals("\nAlice []\n\n[Red]", tab("Alice"));
    }

    @Test
    void updateCheckWarnsOfNewerVersionOnly() throws Exception {
        start(null);
        Thread.sleep(500);
        modrinthVersion = "9.9";
        start(null);
        Thread.sleep(500);
        modrinthVersion = "1.0.0";
        // LOG holds the same opening message from each start and one warning. So the check stays
        // quiet when Modrinth's version equals the running one and warns for 9.9.
        assertEquals(List.of(LOG.get(0), LOG.get(0), "Version 9.9 is out (running 1.0.0): https://modrinth.com/plugin/tidytab"), LOG);
    }
}
