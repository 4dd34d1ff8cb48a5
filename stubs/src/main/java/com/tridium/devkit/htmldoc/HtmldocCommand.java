// Stand-in for the developer kit's htmldoc build command (the kit is absent): hands the module's bajadoc to 043_help's HTML compiler.
package com.tridium.devkit.htmldoc;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.tridium.build.Arguments;
import com.tridium.build.DevkitPluginCommand;
import com.tridium.build.Env;
import com.tridium.build.Module;
import com.tridium.help.bajadoc.html.HtmlCompilerMain;

public class HtmldocCommand
  implements DevkitPluginCommand
{
  /** Compiles the bajadoc under the module's libJar/doc into HTML pages in its html doc folder. */
  public boolean execute(Module module, Arguments opts)
  {
    if (!module.libDoc.isDirectory()) Env.fatal("htmldoc: no bajadoc for " + module.name + " in " + module.libDoc);
    try
    {
      // the compiler reads doc jars: the module's doc folder as one, its entries under doc/
      File jar = File.createTempFile(module.name + "-doc", ".jar");
      jar.deleteOnExit();
      Path root = module.libJar.toPath();
      try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(jar.toPath()));
           Stream<Path> files = Files.walk(module.libDoc.toPath()))
      {
        for (Path f : (Iterable<Path>)files.filter(Files::isRegularFile)::iterator)
        {
          zip.putNextEntry(new ZipEntry(root.relativize(f).toString().replace(File.separatorChar, '/')));
          Files.copy(f, zip);
        }
      }
      Env.log("htmldoc [" + module.name + " -> " + module.htmlDoc + "]");
      HtmlCompilerMain.main(new String[] { "-fwver", module.bajaVersion.toString(), "-src", jar.getPath(), "-dst", module.htmlDoc.getPath() });
      return true;
    }
    catch (java.io.IOException e)
    {
      Env.fatal("htmldoc: cannot read the docs of " + module.name, e);
      return false;
    }
  }
}
