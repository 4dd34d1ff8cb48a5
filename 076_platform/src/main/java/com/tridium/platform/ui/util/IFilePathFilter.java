package com.tridium.platform.ui.util;

import javax.baja.file.FilePath;

/**
 * IFilePathFilter decides which file paths a chooser may return.
 */
public interface IFilePathFilter
{
  /**
   * Implementations decide on null themselves; ExtPathFilter rejects it.
   */
  boolean accept(FilePath path);
}
