/*
 * Copies the .java files of every package marked src into docSourceLib/<module name>/<package
 * name>, calling fatal when a package directory does not exist.
 */
package com.tridium.build;

import java.io.File;

public class SrcCommand
  extends Env
{
  public static void execute(Module m)
  {
    // copy the java sources of each source package into the doc source lib
    for(int i=0; i<m.packages.length; ++i)
    {
      Package p = m.packages[i];
      if (!p.src) continue;
      if (!p.packageSrc.exists())
        fatal("Package does not exist: " + p.packageSrc);
      String list[] = p.packageSrc.list();
      for(int j=0; j<list.length; ++j)
      {
        String fn = list[j];
        String ext = getFileExtension(fn);
        if (!"java".equals(ext)) continue;
        // A directory named like Foo.java passes the extension test, so this check keeps only
        // regular files.
        if (!new File(p.packageSrc, fn).isFile()) continue;
        File srcFile = new File(p.packageSrc, fn);
        File toDir = new File(docSourceLib, m.name + File.separator + p.name);
        File toFile = new File(toDir, fn);
        Exec.copy(srcFile, toFile);
      }
    }

  }

}
