/*
 * Extends the generic wire sheet so that, after normal loading, it also listens for events from
 * the LonWorks components shown on the sheet. doLoadValue scans the loaded component's direct
 * properties and passes each NV container to loadNvContainer. That method adds three kinds of
 * component to one shared array: summary-flagged components, targets of Lon links, and link-source
 * properties. Finally, all of them are registered in a single call.
 */
package com.tridium.lonworks.ui;

import javax.baja.lonworks.BINvContainer;
import javax.baja.lonworks.BLonComponent;
import javax.baja.lonworks.BLonLink;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Knob;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BWireSheet is the wire sheet view for LonWorks networks, devices and folders.
 *
 */
@NiagaraType(
  agent = @AgentOn(
    types = { "lonworks:LonNetwork", "lonworks:LonDevice", "lonworks:LonDeviceFolder", "lonworks:LonObjectFolder" },
    requiredPermissions = "W"
  )
)
public class BWireSheet
  extends javax.baja.wiresheet.BWireSheet
{
//region /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWireSheet.class);

//@formatter:on
//endregion /*+ ------------- END BAJA AUTO GENERATED CODE ------------- +*/

  @Override
  public void doLoadValue(BObject value, Context cx)
  {
    super.doLoadValue(value, cx);

    Array<BLonComponent> components = new Array<BLonComponent>(BLonComponent.class);

    // The cast requires the loaded value to be a BComponent, and only its direct properties are
    // scanned.
    SlotCursor<Property> sc = ((BComponent)value).getProperties();
    while (sc.next())
    {
      BObject o = sc.get();
      if (o instanceof BINvContainer)
      {
        loadNvContainer(components, (BINvContainer)o);
      }
    }
    // Every collected component is registered once, with a depth of 1.
    registerForComponentEvents(components.trim(), 1);
  }

  private void loadNvContainer(Array<BLonComponent> a, BINvContainer nvContainer)
  {
    BComponent container = nvContainer.asComponent();

    SlotCursor<Property> sc = container.getProperties();
    while (sc.next())
    {
      final BObject o = sc.get();

      if (o instanceof BLonComponent)
      {
        BLonComponent lc = (BLonComponent)o;

        // Only components whose slot carries the summary flag are taken here. The contains check
        // stops duplicates, since the same component can also be reached through a link or a knob
        // below.
        if (Flags.isSummary(lc.getParent(), lc.getPropertyInParent()) && !a.contains(lc))
        {
          a.add(lc);
        }
      }
      else if (o instanceof BLonLink)
      {
        String tname = ((BLonLink)o).getTargetSlotName();
        // The link's target slot name is resolved on this same container; a Lon component found
        // there is added even without the summary flag.
        BValue v = container.get(tname);
        if (v instanceof BLonComponent && !a.contains((BLonComponent)v))
        {
          a.add((BLonComponent)v);
        }
      }
    }

    Knob[] ks = container.getKnobs();
    for (int i = 0; i < ks.length; i++)
    {
        Slot s = ks[i].getSourceSlot();
        // Knob sources that are actions or topics are skipped; only property sources holding Lon
        // components are added.
        if (s.isProperty())
        {
          BValue v = container.get((Property)s);
          if (v instanceof BLonComponent && !a.contains((BLonComponent)v))
          {
            a.add((BLonComponent)v);
          }

        }
    }
  }
}
