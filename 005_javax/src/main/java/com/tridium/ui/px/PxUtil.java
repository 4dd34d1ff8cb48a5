package com.tridium.ui.px;

import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.ui.BWidget;
import javax.baja.ui.px.PxProperty;

public class PxUtil
{
  private PxUtil()
  {
  }


  /**
   * Load the instrumented properties (i.e. JavaBean model)
   */
  public static void loadProperties(BWidget root, PxProperty[] props, PxPropertyComponentArray propComps)
  {
    for (PxProperty pxProperty : props)
    {
      SlotPath[] targets = pxProperty.getTargets();
      for (SlotPath slotPath : targets)
      {
        // Each target is resolved relative to the root widget as a slot path; the resolved slot is
        // taken to be a Property, and the cast fails otherwise.
        BOrd ord = BOrd.make("slot:" + slotPath.getBody());
        OrdTarget ot = ord.resolve(root);
        BComponent comp = ot.getComponent();
        Property prop = (Property)ot.getSlotInComponent();

        // Ensure we have a master map for this component
        PxPropertyComponent gc = propComps.get(comp);
        // Components are grouped so that one entry collects every property that targets the same
        // component.
        if (gc == null)
          propComps.add(gc = new PxPropertyComponent(comp));

        // Add this property target
        gc.addTarget(pxProperty, prop.getName());
      }
    }
  }

////////////////////////////////////////////////////////////////
// IUxMedia
////////////////////////////////////////////////////////////////

  /**
   * IUxMedia is a marker interface.
   */
  public interface IUxMedia
  {
  }
}
