// Stand-in for the framework's object helpers (util module absent): the spy page path of a component.
package com.tridium.util;

import javax.baja.sys.BComponent;

public final class ObjectUtil
{
  private ObjectUtil() {}

  /** The guide help page of a type: "module://module/doc/TypeName.html". */
  public static javax.baja.naming.BOrd getGuideHelpOrd(javax.baja.registry.TypeInfo type)
  {
    return javax.baja.naming.BOrd.make("module://" + type.getModuleName() + "/doc/" + type.getTypeName() + ".html");
  }

  /** The spy page of the object, relative to the spy root: the component's slot path. */
  public static String toSpyRelative(Object obj)
  {
    return obj instanceof BComponent ? "/spy/" + ((BComponent)obj).getSlotPath() : "/spy/";
  }
}
