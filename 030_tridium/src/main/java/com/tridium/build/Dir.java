package com.tridium.build;

/**
 * Dir is a directory of the module that goes into its jar (a package or resources), as listed
 * in the module manifest with its install scope.
 */
public abstract class Dir
  extends Env
{
  /**
   * The directory path inside the jar, with '/' separators.
   */
  public abstract String dir();

  /**
   * The INSTALL_ constant of this directory.
   */
  public abstract int install();
}
