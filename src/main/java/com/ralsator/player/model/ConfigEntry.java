/*
 * Plain mutable holder that pairs a did string with an index and an integer result, all public
 * fields.
 */
package com.ralsator.player.model;

public class ConfigEntry {
    public String did;
    public int index;
    public int result;

    public ConfigEntry(String did, int index, int result) {
        this.did = did;
        this.index = index;
        this.result = result;
    }
}
