// Stand-in for the Hx smart-table module (absent): BHxTabbedView, only the members the web UI parts call.
package com.tridium.smartTableHx.tab;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHxTabbedView extends javax.baja.hx.BHxView
{
  public static final Type TYPE = Sys.loadType(BHxTabbedView.class);
  @Override public Type getType() { return TYPE; }
  /** The facets under which a tab writes no header. */
  public static final javax.baja.sys.BFacets noHeader = javax.baja.sys.BFacets.make("noHeader", true);
  /** The facets of the tab that adds a new component; none by default. */
  public javax.baja.sys.BFacets getDefaultAddTabFacets(javax.baja.hx.HxOp op) { return javax.baja.sys.BFacets.NULL; }
  /** The question asked before saving, or null to save without asking. */
  public String getSaveConfirmMessage(javax.baja.hx.HxOp op) { return null; }

  /** A tab that edits the properties of a component with a field sheet. */
  public static class PropertyTab
    extends Tab
  {
    public PropertyTab(javax.baja.hx.BHxView view, javax.baja.hx.HxOp op) { super(view, op); }
  }
}
