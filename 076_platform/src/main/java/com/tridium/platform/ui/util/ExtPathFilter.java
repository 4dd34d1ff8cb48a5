package com.tridium.platform.ui.util;

import javax.baja.file.FilePath;

/**
 * ExtPathFilter accepts the paths whose name ends with "." and the extension, ignoring case.
 */
public class ExtPathFilter
  implements IFilePathFilter
{
  /**
   * The dot is added here. Pass "txt", not ".txt", which would need names ending in "..txt".
   */
  public ExtPathFilter(String ext) { this.suffix = "." + ext.toLowerCase(); }

  /**
   * A null path is never accepted.
   */
  public boolean accept(FilePath path) { return path != null && path.getName().toLowerCase().endsWith(suffix); }

  private final String suffix;
}
