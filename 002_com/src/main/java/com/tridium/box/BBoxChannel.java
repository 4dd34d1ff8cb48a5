package com.tridium.box;

import com.tridium.box.json.BoxWriter;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Specifies a custom channel for the {@link BBoxService}.
 */
@NiagaraType
public abstract class BBoxChannel extends BComponent
{
///////////////////////////////////////////////////////////////////////////
// Type
///////////////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBoxChannel.class);

///////////////////////////////////////////////////////////////////////////
// Implementation
///////////////////////////////////////////////////////////////////////////

  /**
   * Get the BOX service this channel is installed under.
   */
  protected final BBoxService getBoxService()
  {
    // The cast relies on isParentLegal admitting only a BBoxService parent; an unparented channel
    // returns null.
    return (BBoxService)super.getParent();
  }

  /**
   * A channel is only legal under a {@link BBoxService}.
   */
  @Override
  public final boolean isParentLegal(BComponent parent)
  {
    // Final so that no channel type can be placed anywhere but directly under a BBoxService.
    return parent instanceof BBoxService;
  }

  /**
   * Get the channel name.
   */
  public abstract String getChannelName();

  /**
   * Service a custom channel request/response.
   */
  public abstract boolean service(String requestHeader, Object requestOp, BoxWriter responder, BoxOp op) throws Exception;

  /**
   * Get the icon used for all channels.
   */
  @Override
  public final BIcon getIcon() { return icon; }
  private static final BIcon icon = BIcon.std("window.png");

  /**
   * Channels are not shown in the nav tree.
   */
  @Override
  public boolean isNavChild()
  {
    // Hidden from navigation; channels are reached through the service that owns them.
    return false;
  }
}
