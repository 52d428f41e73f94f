// Stand-in for Paper's API.
package org.bukkit.entity;

import net.kyori.adventure.text.Component;

/**
 * A concrete class built from a name here, unlike Paper, where Player is an interface.
 */
public final class Player {
	private final String name;
	private Component listName;
	private Component header = Component.empty();
	private Component footer = Component.empty();

	public Player(String name) { this.name = name; }
	public String getName() { return name; }
	public Component playerListName() { return listName == null ? Component.text(name) : listName; }
	public void playerListName(Component listName) { this.listName = listName; }
	public Component playerListHeader() { return header; }
	public Component playerListFooter() { return footer; }

	public void sendPlayerListHeaderAndFooter(Component header, Component footer) {
		this.header = header;
		this.footer = footer;
	}
}
