// Stand-in for the host runtime's relations of a component, kept as its relation slots (the framework core is absent).
package com.tridium.sys.tag;

import javax.baja.sys.BComponent;
import javax.baja.tag.Relations;

public class ComponentRelations
  extends Relations
{
  public ComponentRelations(BComponent component) { super(component); }
}
