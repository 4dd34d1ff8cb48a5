// Stand-in for the developer kit's index build command (the kit is absent): hands the module's docs to 043_help's search index builder.
package com.tridium.devkit.indexer;

import com.tridium.build.Arguments;
import com.tridium.build.DevkitPluginCommand;
import com.tridium.build.Env;
import com.tridium.build.Module;
import com.tridium.help.SearchBuilder;

public class IndexCommand
  implements DevkitPluginCommand
{
  /**
   * Indexes the docs under the module's libJar/doc into the index files beside them
   * (doc/words.dat and the rest in the module's jar, which the help system unpacks).
   */
  public boolean execute(Module module, Arguments opts)
  {
    if (!module.libDoc.isDirectory()) Env.fatal("index: no docs for " + module.name + " in " + module.libDoc);
    Env.log("index [" + module.name + " -> " + module.libDoc + "]");
    SearchBuilder.indexSourceDirectory(module.libDoc, module.libDoc);
    return true;
  }
}
