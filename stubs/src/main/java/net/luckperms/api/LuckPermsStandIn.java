// Stand-in for the LuckPerms plug-in: its API serves plugins/LuckPerms/ranks.yml, read at each call.
package net.luckperms.api;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.*;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class LuckPermsStandIn extends JavaPlugin {
	@Override
	public void onEnable() {
		LuckPermsProvider.register((LuckPerms) proxy(LuckPerms.class, null));
	}

	@Override
	public void onDisable() {
		LuckPermsProvider.unregister();
	}

	private Object proxy(Class<?> type, Object subject) {
		return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, method, args) -> {
			YamlConfiguration ranks = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "ranks.yml"));
			Object group = subject instanceof Player player
				? Objects.requireNonNullElse(((Map<?, ?>) ranks.get("users")).get(player.getName()), "default") : subject;
			Map<?, ?> rank = ((Map<?, ?>) ranks.get("groups")).get(group) instanceof Map<?, ?> map ? map : Map.of();
			return switch (method.getName()) {
				case "getPlayerAdapter", "getGroupManager" -> proxy(method.getReturnType(), null);
				// getGroup gives a proxy here even for a group ranks.yml lacks. LuckPerms returns
				// null for a group it has not loaded.
				case "getUser", "getMetaData", "getGroup" -> proxy(method.getReturnType(), args[0]);
				case "getPrimaryGroup" -> group;
				case "getPrefix" -> rank.get("prefix");
				case "getWeight" -> rank.get("weight") instanceof Integer weight ? OptionalInt.of(weight) : OptionalInt.empty();
				default -> throw new UnsupportedOperationException(method.getName());
			};
		});
	}
}
