package com.tridium.dllwrapper;

import java.io.File;
import java.util.ListIterator;
import java.util.Vector;

/**
 * Module is a simple helper class used in the RecursiveFileSearch.
 * Modules are assumed to be a directory in the source control directory structure
 * Example:  \enterprise\kiln\module
 * There is an out-of-source control branch to each module to be wrapped in the following structure.
 * This structure will be build by DllWrapper
 * Example:  \module\src\native\include\module\dw\dwModule.h
 */
public class Module
{
  /**
   * Returns the live list rather than a copy, so callers that add to it change what isEmpty and
   * printMe see.
   */
  public Vector getFilesToSearch()  { return filesToSearch; }

  private String moduleName;
  private File moduleFile;
  /**
   * Holds absolute header paths in discovery order; duplicates are not filtered here.
   */
  private Vector filesToSearch = new Vector();

  public Module(String name, File moduleFile)
  {
    this.moduleName = name;
    this.moduleFile = moduleFile;
  }

  /**
   * A module with no headers is dropped by RecursiveFileSearch.Search, so this decides whether the
   * module is wrapped at all.
   */
  public boolean isEmpty()
  {
    return filesToSearch.isEmpty();
  }

  public void setModuleName(String name)
  {
    this.moduleName = name;
  }

  public String getModuleName()
  {
    return moduleName;
  }

  public File getModuleFile()
  {
    return moduleFile;
  }

  public void addFileToSearch(File f)
  {
    filesToSearch.add(f);
  }

  /*
   * Prints the module name and the files to be examined
   */
  public void printMe()
  {
    System.out.println();
    System.out.println("  Module name: " + moduleName);
    ListIterator lit = filesToSearch.listIterator();
    System.out.println("  File(s) to be examined: ");
    while (lit.hasNext())
    {
      File curr = (File)lit.next();
      System.out.println("    " + curr.getName());
    }
    System.out.println();
  }
}
