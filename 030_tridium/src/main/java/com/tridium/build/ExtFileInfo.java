/*
 * Sorts the entry paths of one external file into unique ones and ones that clash with other
 * files. A path marked duplicate stays out of uniquePaths, and getModuleEntryPath prefixes it with
 * "ext", the index and a slash: index 2 and "a/B.class" give "ext2/a/B.class".
 */
package com.tridium.build;

import java.io.File;
import java.util.HashSet;

public class ExtFileInfo
{
  public void addUniquePath(String path)
  {
    if (!duplicatePaths.contains(path))
    {
      uniquePaths.add(path);
    }
  }

  public void addDuplicatePath(String path)
  {
    uniquePaths.remove(path);
    duplicatePaths.add(path);
  }

  public String getModuleEntryPath(String path)
  {
    if (duplicatePaths.contains(path))
    {
      return new StringBuffer().append("ext").append(index). append('/').append(path).toString();
    }

    return path;
  }

  public ExtFileInfo(File file, int index)
  {
    this.file   = file;
    this.index  = index;
  }

  public HashSet uniquePaths = new HashSet();
  public HashSet duplicatePaths = new HashSet();
  public File    file;
  public int     index;
}
