package com.tridium.ace.component;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BLink;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A link between two components of an ACE app.
 */
@NiagaraType
public class BAceLink
  extends BLink
{
  public BAceLink() {}

  public BAceLink(BAceComponent source, String sourceSlot, String targetSlot)
  {
    super(source.getSlotPathOrd(), sourceSlot, targetSlot, true);
    // The source is transient, so after a decode it is null and activate resolves it from the ord.
    this.src = source;
  }

  public boolean isActive() { return getSourceComponent() != null; }

  /** Binds the link to its source, resolved from the source ord when it was not given. */
  public void activate()
  {
    // The ord is resolved relative to this link, and the result must be a component for the cast
    // to succeed.
    BComponent s = src != null ? src : (BComponent)getSourceOrd().resolve(this).get();
    activate(s);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAceLink.class);

  private transient BAceComponent src;
}
