/*
 * Defines a kit as anything exposing a name and a long checksum.
 */
package com.tridium.ace.kit;

public interface Kit {
    public String getName();

    public long getChecksum();
}
