/*
 * Lists the gateway's virtual components in a status-colored table and resolves each row's link to
 * a per-component spy page. Both write and find ask the gateway for its components on every call,
 * so they reflect the current set. Name links are the bare component name, so following one comes
 * back through find.
 */
package com.tridium.nd.spy;

import com.tridium.nv.BNiagaraVirtualComponent;
import com.tridium.nv.BNiagaraVirtualGateway;

import java.io.IOException;

import javax.baja.gx.BColor;
import javax.baja.spy.ObjectSpy;
import javax.baja.spy.Spy;
import javax.baja.spy.SpyDir;
import javax.baja.spy.SpyWriter;

/**
 * SpyNiagaraVirtualsClient introspects the NiagaraVirtualComponents.
 *
 */
public class SpyNiagaraVirtualsClient extends SpyDir
{
  public SpyNiagaraVirtualsClient(BNiagaraVirtualGateway gateway)
  {
    this.gateway = gateway;
  }

////////////////////////////////////////////////////////////////
// Spy
////////////////////////////////////////////////////////////////

  @Override
  public Spy find(String name)
  {
    // The first component whose name equals the request wins, and a fresh spy is built for each
    // lookup. When nothing matches, null is returned.
    BNiagaraVirtualComponent[] comps = gateway.getNiagaraVirtualComponents();
    for (int i = 0; i < comps.length; i++)
    {
      if (name.equals(comps[i].getName()))
      {
        return new NiagaraVirtualComponentSpy(comps[i]);
      }
    }
    return null;
  }

  @Override
  public void write(SpyWriter out)
      throws IOException
  {
    out.startTable(true);
    // The title spans 6 columns to match the six header cells below, so the two must change
    // together.
    out.trTitle("Niagara Virtual Components", 6);

    out.w("<tr>");
    //Name
    out.th("Name");
    //Status
    out.th("Status");
    //Virtual Prop Count
    out.th("Virtual Prop Count");
    //Type Spec
    out.th("Type Spec");
    //SlotOrd
    out.th("Slot ORD");
    //LastFailureCause
    out.th("Last Failure Cause");

    out.w("</tr>");

    BNiagaraVirtualComponent[] comps = gateway.getNiagaraVirtualComponents();
    for (int i = 0; i < comps.length; i++)
    {
      StringBuilder rowBuff = new StringBuilder();
      // The argument is the default color, so a status that supplies no background color shows
      // light green. The cast assumes the returned object is a BColor.
      BColor bg = (BColor)comps[i].getNiagaraVirtualCompInfo().getStatus().getBackgroundColor(BColor.lightGreen);
      rowBuff.append("<tr");
      rowBuff.append(" bgcolor='");
      rowBuff.append(bg.toHtmlString());
      rowBuff.append("'>");
      out.w(rowBuff.toString());

      //Name
      out.td().a(comps[i].getName(), comps[i].getDisplayName(null)).endTd();
      //Status
      out.td(comps[i].getNiagaraVirtualCompInfo().getStatus().toString());
      //Virtual Prop Count
      out.td(comps[i].getVirtualPropertySize());
      //Type Spec
      out.td(comps[i].getNiagaraVirtualCompInfo().getTypeSpec());
      //SlotOrd
      out.td(comps[i].getNiagaraVirtualCompInfo().getSlotOrd());
      //LastFailureCause
      out.td(comps[i].getNiagaraVirtualCompInfo().getLastFailureCause());

      out.w("</tr>");
    }
    out.endTable();
  }

  private final BNiagaraVirtualGateway gateway;

  private static class NiagaraVirtualComponentSpy extends ObjectSpy
  {
    private NiagaraVirtualComponentSpy(BNiagaraVirtualComponent comp) { super(comp); }

    /**
     * Rendering is left entirely to the component's own spyInfo output.
     */
    public void write(SpyWriter out) throws Exception
    {
      ((BNiagaraVirtualComponent) getObject()).spyInfo(out);
    }
  }
}
