package com.norderio.entsecHx.orionToolsHx;

import com.tridium.orion.BIOrionObject;
import com.tridium.orion.OrionSession;
import com.tridium.smartTableHx.BHxFieldSheet;
import com.tridium.smartTableHx.tab.BHxTabbedView;

import javax.baja.hx.HxOp;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BHxAppView is the tabbed view of an app's Orion object: its properties tab is a field sheet
 * over the object; saving it stores the object in its database.
 */
@NiagaraType(agent = @AgentOn(types = { "orion:OrionObject" }))
@NiagaraSingleton
public class BHxAppView
  extends BHxTabbedView
{
  public static final BHxAppView INSTANCE = new BHxAppView();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxAppView.class);

  protected BHxAppView() {}

  /** The tab that edits the object's properties with a field sheet. */
  public BHxTabbedView.PropertyTab getPropertyTab(HxOp op)
  {
    return new BHxTabbedView.PropertyTab(BHxFieldSheet.INSTANCE, op);
  }

  public void write(HxOp op)
    throws Exception
  {
    getPropertyTab(op).write();
  }

  /** Takes the posted fields into the object and stores it in its database. */
  public BObject save(HxOp op)
    throws Exception
  {
    BIOrionObject o = (BIOrionObject)getPropertyTab(op).save();
    try (OrionSession session = o.getOrionDatabase().createSession(op))
    {
      session.persist(o);
    }
    return (BObject)o;
  }
}
