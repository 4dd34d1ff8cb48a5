package com.tridium.ace.kit;

import java.io.InputStream;

import javax.baja.file.BIFile;

/**
 * The kit registry of a catalog file on this station; a file that cannot be read leaves it empty.
 */
public class LocalKitRegistry
  extends AceCatalog
{
  public LocalKitRegistry(BIFile catalogFile)
  {
    // With no file, the registry stays empty.
    if (catalogFile == null) return;
    try (InputStream in = catalogFile.getInputStream())
    {
      load(in);
    }
    catch (Exception e)
    {
      // Any failure is logged and not rethrown, so constructing the registry never fails because
      // of a bad file.
      java.util.logging.Logger.getLogger("AceNetwork").warning("cannot read catalog " + catalogFile.getFileName() + ": " + e);
    }
  }
}
