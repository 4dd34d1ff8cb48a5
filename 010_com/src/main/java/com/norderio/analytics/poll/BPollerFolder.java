/*
 * Holds analytic pollers as child properties and starts with one cyclic poller named Default,
 * which has a 300000 ms (five minute) rate. When a child property is renamed, renamed reads its
 * value and, if it is a BAnalyticPoller, calls syncWithService. That call unregisters the poller
 * under the name it last registered and registers it again under its current display name. This
 * keeps the service's name-to-poller registry in step with the folder's children.
 */
package com.norderio.analytics.poll;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperty(name         = "Default",
                 type         = "BCyclicPoller",
                 defaultValue = "new BCyclicPoller(BRelTime.make(300000))")
public class BPollerFolder
   extends BComponent
{
////////////////////////////////////////////////////////////////
// Property "Default"
////////////////////////////////////////////////////////////////

   public static final Property Default = newProperty(0, new BCyclicPoller(BRelTime.make(300000L)), null);

   /**
    * Casts the slot value, so a value that is not a BCyclicPoller fails here with a
    * ClassCastException.
    */
   public BCyclicPoller getDefault() { return (BCyclicPoller)get(Default); }

   public void setDefault(BCyclicPoller v) { set(Default, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

   @Override
   public Type getType() { return TYPE; }

   /**
    * @return the Type for this class
    */
   public static final Type TYPE = Sys.loadType(BPollerFolder.class);

////////////////////////////////////////////////////////////////
// Methods
////////////////////////////////////////////////////////////////

   /**
    * Class constructor.
    */
   public BPollerFolder()
   {
   }

   @Override
   public BIcon getIcon() { return icon; }

   @Override
   public void renamed(Property p, String old, Context cx)
   {
      BObject o = get(p);
      // Other child types are ignored. A poller that is not running only has its old name
      // unregistered and is not registered again.
      if (o instanceof BAnalyticPoller)
         ((BAnalyticPoller) o).syncWithService();
   }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

   private static BIcon icon = BIcon.make(BIcon.std("folder.png"), BIcon.std("badges/clock.png"));
}
