package com.tridium.build;

import com.tridium.build.xml.XElem;

/**
 * Javah represents a single javah task to JNI compile a class
 * within the module.
 */
public class Javah
  extends Env
{  

////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

  public Javah(Module module, XElem x)
  {
    this.module = module;
    this.name      = x.get("name");
    this.npsdk = x.getb("npsdk", false);
  }

////////////////////////////////////////////////////////////////
// Variables
////////////////////////////////////////////////////////////////

  /**
   * The parent module.
   */
  public final Module module;

  /**
   * Fully qualified name of the Java class that has native 
   * JNI methods that must be compiled by javah.
   */
  public final String name;

  /**
   * True if compiling into npsdk distribution, 
   * otherwise compile to tridium distribution.
   */
  public final boolean npsdk;
}
