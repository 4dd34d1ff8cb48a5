package com.tridium.obix.server;

import javax.baja.naming.OrdTarget;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.obix.io.BIObixAgent;
import javax.baja.obix.io.ObixEncoder;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BObixAgent is the base of the server's oBIX agents: it keeps the target and
 * the encoder of the encoding under way and lets the default encoding go on
 * unchanged; subclasses override the hooks they need.
 */
@NiagaraType
public class BObixAgent
  extends BComponent
  implements BIObixAgent
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BObixAgent.class);

  @Override
  public boolean encode(OrdTarget target, ObixEncoder out)
    throws Exception
  {
    // Each encode replaces these, so the getters answer the target and encoder of the latest
    // encoding.
    this.target = target;
    this.encoder = out;
    // True lets the default encoding go on after this hook.
    return true;
  }

  public OrdTarget getTarget() { return target; }

  public ObixEncoder getEncoder() { return encoder; }

  @Override
  public String processAttr(String name, String value) { return value; }

  @Override
  public String processElem(String value) { return value; }

  /**
   * The default keeps every child in its given order.
   */
  @Override
  public OrdTarget[] getChildren(OrdTarget[] kids) { return kids; }

  @Override
  public void encodeFinishing()
    throws Exception
  {
  }

  private OrdTarget target;
  private ObixEncoder encoder;
}
