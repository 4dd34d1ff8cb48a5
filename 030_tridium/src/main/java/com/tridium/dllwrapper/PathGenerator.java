package com.tridium.dllwrapper;

import java.io.File;

/**
 * Generates paths needed for wrapper generation
 */
public class PathGenerator
{
  /**
   * Generates the C++ source directory to output a particular
   * header file to.
   */
  public File generateCPPDestination(File file)
  {
    String path = file.toString();
    File toReturn = null;
    // Matches the first "include" anywhere in the path, including inside a longer directory or
    // file name.
    int index = path.indexOf("include");
    if (index != -1)
    {
      File curr = new File(path.substring(0, index));
      // Skipping 7 characters drops the word "include", keeping the leading separator; e.g.
      // "/m/include/a/b/x.h" gives "/a/b/x.h", then "/a/b" after the file name is cut.
      String temp = path.substring(index + 7, path.length());
      temp = temp.substring(0, temp.lastIndexOf(File.separator));
      toReturn = new File(curr, temp);
      // mkdir creates only one level, so this succeeds only when the parent already exists.
      if (!toReturn.exists()) toReturn.mkdir();
      index = temp.indexOf(File.separator);
      // Walks the remaining separators from the base, creating each intermediate directory in turn,
      // then creates the destination directory itself.
      while (index != -1)
      {
        curr = new File(curr, temp.substring(0, index));
        temp = temp.substring(index + 1, temp.length());
        if (!curr.exists()) curr.mkdir();
        index = temp.indexOf(File.separator);
      }
      if (!toReturn.exists()) toReturn.mkdir();
    }
    else
    {
      // Headers outside any include tree are written next to themselves.
      toReturn = file.getParentFile().getAbsoluteFile();
    }
    return toReturn;
  }

  /**
   * Creates the skelaton for the \dw directory creation.  Given a file definition
   * and the module name, this function generates the path, and ensures that
   * the \dw directory for a particular library has been built.
   */
  public File generateDwModulePath(File module, String lib)
  {
    File temp = new File(module, "src");
    if (!temp.exists())
    {
      temp.mkdir();
    }
    File toReturn = temp;
    temp = new File(toReturn, "native");
    if (!temp.exists())
    {
      temp.mkdir();
    }
    toReturn = temp;
    temp = new File(toReturn, "include");
    if (!temp.exists())
    {
      temp.mkdir();
    }
    toReturn = temp;
    temp = new File(toReturn, lib);
    if (!temp.exists())
    {
      temp.mkdir();
    }
    toReturn = temp;
    temp = new File(toReturn, "dw");
    if (!temp.exists())
    {
      temp.mkdir();
    }
    toReturn = temp;
    // The header name is built from the module directory name, e.g. module "kiln" gives
    // "dwkiln.h"; SearchHelper skips this name so generated output is not parsed again.
    temp = new File(toReturn, "dw"+module.getName() + ".h");
    return temp;
  }
}
