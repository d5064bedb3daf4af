package com.ralsator.player.model;

public class ConfigEntry {
    public String label;
    public int index;
    public int flags;

    public ConfigEntry(String label, int index, int flags) {
        this.label = label;
        this.index = index;
        this.flags = flags;
    }
}
