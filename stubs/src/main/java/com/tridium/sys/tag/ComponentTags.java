// Stand-in for the host runtime's tags of a component, kept as its tag-named slots (the framework core is absent).
package com.tridium.sys.tag;

import javax.baja.sys.BComponent;
import javax.baja.tag.Tags;

public class ComponentTags
  extends Tags
{
  public ComponentTags(BComponent component) { super(component); }
}
