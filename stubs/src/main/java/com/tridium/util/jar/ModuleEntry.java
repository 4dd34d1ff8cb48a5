// Stand-in for the host runtime's module jar entry (the nre util core is absent).
package com.tridium.util.jar;

import java.io.IOException;
import java.io.InputStream;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class ModuleEntry
{
  ModuleEntry(JarFile jar, JarEntry entry)
  {
    this.jar = jar;
    this.entry = entry;
  }

  public InputStream getInputStream() throws IOException
  {
    return jar.getInputStream(entry);
  }

  private final JarFile jar;
  private final JarEntry entry;
}
