package com.tridium.orion;

import javax.baja.sys.BInterface;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIMappable is an Orion object, registered as an agent on another type, that takes its values
 * from an instance of that type.
 */
public interface BIMappable
  extends BInterface
{
  /**
   * Takes this object's values from the source, an instance of the type it is an agent on.
   */
  void mapFrom(BObject source);

  Type TYPE = Sys.loadType(BIMappable.class);
}
