/*
 * Prints, for every concrete type in one module or in all modules that is assignable to a given
 * type, whether its guide help ord resolves. main looks up the base type in the registry and then
 * runs checkModule on each chosen module, which prints one line per type.
 */
package com.tridium.help;

import com.tridium.util.ObjectUtil;

import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;
import javax.baja.registry.ModuleInfo;
import javax.baja.registry.Registry;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.Sys;

/**
 * Program to help identify which types are missing
 * their guide help documents.
 */
public abstract class HelpVerifier
{
  private static void checkModule(ModuleInfo module, TypeInfo isType)
  {
    TypeInfo[] types = module.getTypes();
    for(int i=0; i<types.length; ++i)
    {
      TypeInfo type = types[i];
      // Only concrete types that extend or implement the given type are checked.
      if (type.isAbstract()) continue;
      if (!type.is(isType)) continue;

      BOrd ord = ObjectUtil.getGuideHelpOrd(type);
      // "OK" is padded to the width of "missing", so the type names line up in one column.
      String status = "OK     ";
      try
      {
        ord.resolve();
      }
      catch(UnresolvedException e)
      {
        status = "missing";
      }
      System.out.println(status + "  " + type);
    }
  }

  private static void usage()
    throws Exception
  {
    System.out.println("usage: ");
    System.out.println("  HelpVerifier <module> <isType>");
    System.out.println("  use 'all' to check every module");
    System.out.println("example:");
    System.out.println("  HelpVerifier all workbench:WbView");
    // Exiting here stops main from reading missing arguments.
    System.exit(-1);
  }

  public static void main(String[] args)
  {
    System.out.println();
    try
    {
      if (args.length != 2) usage();

      Registry registry = Sys.getRegistry();
      TypeInfo isType = registry.getType(args[1]);

      if (args[0].equals("all"))
      {
        ModuleInfo[] modules = registry.getModules();
        for(int i=0; i<modules.length; ++i)
          checkModule(modules[i], isType);
      }
      else
      {
        // A module name can map to several registry entries, so each one is checked.
        ModuleInfo[] infos = registry.getModules(args[0]);
        for (ModuleInfo mi : infos)
          checkModule(mi, isType);
      }
    }
    catch(Exception e)
    {
      e.printStackTrace();
      // Any other failure, such as an unknown type name, ends with status 1 rather than 0.
      System.exit(1);
    }
    System.exit(0);
  }
}
