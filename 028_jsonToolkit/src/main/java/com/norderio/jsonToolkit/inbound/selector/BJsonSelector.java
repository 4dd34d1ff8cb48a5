package com.norderio.jsonToolkit.inbound.selector;

import com.norderio.jsonToolkit.inbound.BJsonInbound;

import java.util.Collections;
import java.util.List;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** An inbound component that selects one value from each JSON message into its output slot. */
@NiagaraType
public abstract class BJsonSelector
  extends BJsonInbound
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJsonSelector.class);

  /** The slot that holds the selected value. */
  public abstract Property getOutProperty();

  /**
   * Only the out slot is cleared. A subclass with further outputs must override this for them to
   * be cleared too.
   */
  @Override
  protected List<Property> implOutputsToClear()
  {
    return Collections.singletonList(getOutProperty());
  }
}
