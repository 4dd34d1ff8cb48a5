package com.tridium.dllwrapper;

import java.io.File;
import java.util.ListIterator;
import java.util.Vector;

/**
 * Workhorse of DllWrapper.  Performs a quick recursive search to find all
 * valid .h or .H files in the src directory defined by the user.
 */
public class RecursiveFileSearch
{
  /*
   * Root directory where to begin search.
   */
  private File sourceDirectory;

  /**
   * Constructor for parse; directory supplied by DllWrapper
   */
  public RecursiveFileSearch(File f)
  {
    this.sourceDirectory = f;
  }

  /**
   * Determines wheather or not a given file is a module or not
   */
  private static boolean isModule(File f)
  {
    boolean isModule = false;
    // Plain files are never modules, which also keeps listFiles below from returning null.
    if (!f.isDirectory()) return isModule;
    File [] fList = f.listFiles();
    for (int i=0; i<fList.length; ++i)
    {
      // Any entry named "src", in any letter case and whether file or directory, marks the module.
      if (fList[i].getName().compareToIgnoreCase("src") == 0)
      {
        isModule = true;
        System.out.println("  Found module: \""+f.getName()+"\"" );
      }
    }
    return isModule;
  }

  /**
   * Creates a vector of module directories
   */
  private Vector FindModules(Vector v)
  {
    // If the root itself is a module, its subdirectories are never searched for further modules.
    if (isModule(sourceDirectory))
    {
      v.add(sourceDirectory);
      return v;
    }
    else
    {
      return FindModuleHelper(v, sourceDirectory);
    }
  }

  private Vector FindModuleHelper(Vector v, File curr)
  {
    File [] fList = curr.listFiles();
    for (int i=0; i<fList.length; ++i)
    {
      if (isModule(fList[i]))
      {
        v.add(fList[i]);
      }
      else if (fList[i].isDirectory())
      {
        // Recursion stops at a module, so modules nested inside another module are not found
        // separately.
        v = FindModuleHelper(v, fList[i]);
      }
    }
    return v;
  }

  /**
   * Performs recursive file search.
   */
  public Vector Search()
  {
    Vector moduleVec = new Vector();
    Vector fileVec = new Vector();

    System.out.println("[Building module list].");
    fileVec = FindModules(fileVec);

    System.out.println("[Module list created successfully]");
    System.out.println("[Searching modules in list for valid \".h\" files]");

    ListIterator lit = fileVec.listIterator();
    while (lit.hasNext())
    {
      File currFile = (File)lit.next();
      Module curr = new Module(currFile.getName(), currFile);
      curr = SearchHelper(currFile, curr);
      // Modules without any usable header are left out of the result.
      if (!curr.isEmpty())
      {
        moduleVec.add(curr);
      }
    }

    System.out.println("[Search concluded successfully]");

    return moduleVec;
  }

  /**
   * Helper function to perform the search functions.  Recursively calls
   * back to itself when a directory structure is encountered.  Looks for
   * .h or .H files only to begin the wrapper generation.
   */
  private Module SearchHelper(File f, Module curr)
  {
    File [] fileList = f.listFiles();

    for (int i=0; i<fileList.length; ++i)
    {
      if (fileList[i].isDirectory())
      {
        curr = SearchHelper(fileList[i], curr);
      }
      else if (fileList[i].isFile() &&
               (fileList[i].getName().endsWith(".h") || fileList[i].getName().endsWith(".H"))
               )
      {
        // Skips the module's own generated wrapper header, compared ignoring case, so it is not
        // wrapped again.
        if (fileList[i].getName().equalsIgnoreCase("dw"+curr.getModuleName()+".h"))
          ;
        else
          curr.addFileToSearch(fileList[i].getAbsoluteFile());
      }
    }
    return curr;
  }
}
