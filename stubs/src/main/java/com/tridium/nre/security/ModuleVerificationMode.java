// Stand-in for the runtime's module verification modes (module absent), weakest first.
package com.tridium.nre.security;

public enum ModuleVerificationMode
{
  low, medium, high;

  /** The mode a runtime verifies modules in unless set otherwise. */
  public static final ModuleVerificationMode DEFAULT = medium;
}
