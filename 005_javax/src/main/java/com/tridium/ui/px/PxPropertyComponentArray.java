package com.tridium.ui.px;

import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.BComponent;

/**
 * PxPropertyComponentArray holds one PxPropertyComponent per component.
 */
public class PxPropertyComponentArray
{
  /**
   * The entry of the component, or null.
   */
  public PxPropertyComponent get(BComponent component)
  {
    for (PxPropertyComponent c : list)
      if (c.getComponent() == component) return c;
    return null;
  }

  public void add(PxPropertyComponent c) { list.add(c); }

  private final List<PxPropertyComponent> list = new ArrayList<>();
}
