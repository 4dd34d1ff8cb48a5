// Stand-in for the runtime's manager of the installed module files (module manager absent): this runtime runs from one build with no module jars to manage, so there is none.
package com.tridium.sys.module;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

public final class DefaultModulesFileManager
{
  private DefaultModulesFileManager() {}

  /** The runtime's manager; none here. */
  public static Optional<DefaultModulesFileManager> get() { return Optional.empty(); }

  /** The module files found. */
  public ModuleFileSet init(boolean reload) { return new ModuleFileSet(); }

  /** A set of module files. */
  public static final class ModuleFileSet
    implements Iterable<ManagedModuleFile>
  {
    public Iterator<ManagedModuleFile> iterator() { return files.iterator(); }

    private final List<ManagedModuleFile> files = new ArrayList<>();
  }
}
