package com.norderio.analytics.util;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BValue;
import javax.baja.sys.BVector;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BAnalyticVector reflects changes in its own slots back to its parent
 * component.
 *
 */
@NiagaraType
public class BAnalyticVector
  extends BVector
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAnalyticVector.class);
  
  /**
   * Propagate the added() change event to parent component's changed().
   */
  @Override
  public void added(Property p, Context c)
  {
    // Parent notification happens only while running, so building or loading the vector raises no
    // change events on the parent.
    if (isRunning())
    {
      // The parent sees any slot change as a change of the whole vector property.
      getParent().asComponent().changed(getPropertyInParent(), c);
    }
    super.added(p, c);
  }

  /**
   * Propagate the changed event to parent component.
   */
  @Override
  public void changed(Property p, Context c)
  {
    if (isRunning())
    {
      getParent().asComponent().changed(getPropertyInParent(), c);
    }
    super.changed(p, c);
  }
  
  /**
   * Propagate the removed() change event to parent component.
   */
  @Override
  public void removed(Property p, BValue old, Context c)
  {
    if (isRunning())
    {
      getParent().asComponent().changed(getPropertyInParent(), c);
    }
    super.removed(p, old, c);
  }

}
