package com.tridium.ace.app;

import com.tridium.ace.kit.Kit;

/**
 * A kit an app uses, by name and checksum.
 */
public class AppKit
  implements Kit
{
  public String getName() { return name; }
  public void setName(String name) { this.name = name; }

  public long getChecksum() { return checksum; }
  public void setChecksum(long checksum) { this.checksum = checksum; }

  /**
   * The name starts empty and the checksum at 0 until they are set.
   */
  private String name = "";
  private long checksum;
}
