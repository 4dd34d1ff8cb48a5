// Stand-in for the host runtime's module jar reader (the nre util core is absent).
package com.tridium.util.jar;

import java.io.File;
import java.io.IOException;
import java.util.jar.JarFile;

public class ModuleFile
  implements AutoCloseable
{
  public ModuleFile(File file) throws IOException
  {
    jar = new JarFile(file);
  }

  public ModuleEntry getJarEntry(String name)
  {
    return jar.getJarEntry(name) == null ? null : new ModuleEntry(jar, jar.getJarEntry(name));
  }

  public void close() throws IOException
  {
    jar.close();
  }

  private final JarFile jar;
}
