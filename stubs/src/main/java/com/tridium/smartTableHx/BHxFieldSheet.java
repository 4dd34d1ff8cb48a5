// Stand-in for the Hx smart-table module (absent): BHxFieldSheet, only the members the web UI parts call.
package com.tridium.smartTableHx;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHxFieldSheet extends javax.baja.hx.BHxFieldEditor
{
  public static final Type TYPE = Sys.loadType(BHxFieldSheet.class);
  @Override public Type getType() { return TYPE; }
  /** Facets that leave the properties of the types out of the sheet. */
  public static javax.baja.sys.BFacets getTypesExcludedFacets(java.lang.String[] types) { return javax.baja.sys.BFacets.make("typesExcluded", String.join(",", types)); }
  public static final BHxFieldSheet INSTANCE = new BHxFieldSheet();

  /** One tab a visible property of the target (those of the op's "fieldsProvided" facet, when given), edited by the field editor of its value, else the smart default one. */
  public com.tridium.smartTableHx.tab.Tab[] getTabs(javax.baja.hx.HxOp op)
  {
    javax.baja.sys.BComplex c = (javax.baja.sys.BComplex)op.get();
    java.util.List<com.tridium.smartTableHx.tab.Tab> tabs = new java.util.ArrayList<>();
    Object fields = op.getFacets().get("fieldsProvided");
    java.util.List<String> provided = fields == null ? null : java.util.Arrays.asList(fields.toString().split(","));
    for (javax.baja.sys.Property p : c.getPropertiesArray())
    {
      if ((c.getFlags(p) & javax.baja.sys.Flags.HIDDEN) != 0 || provided != null && !provided.contains(p.getName())) continue;
      javax.baja.hx.HxOp fieldOp = op.make(p.getName(), c.get(p), c.getSlotFacets(p));
      javax.baja.hx.BHxFieldEditor fe = javax.baja.hx.BHxFieldEditor.makeFor(c.get(p), fieldOp);
      if (fe == null) fe = com.tridium.smartTableHx.fieldeditors.BHxSmartDefaultFE.INSTANCE;
      tabs.add(new com.tridium.smartTableHx.tab.Tab(fe, c.getDisplayName(p, op), fieldOp));
    }
    return tabs.toArray(new com.tridium.smartTableHx.tab.Tab[0]);
  }
  /** A row a field: its label and its editor. */
  public void write(javax.baja.hx.HxOp op) throws Exception
  {
    javax.baja.io.HtmlWriter out = op.getHtmlWriter();
    out.w("<table class='fieldSheet'>");
    for (com.tridium.smartTableHx.tab.Tab t : getTabs(op))
    {
      out.w("<tr><td>").safe(t.title).w("</td><td>");
      t.write();
      out.w("</td></tr>");
    }
    out.w("</table>");
  }

  /** Sets each field of the target to what its editor saves; answers the target. */
  public javax.baja.sys.BObject save(javax.baja.hx.HxOp op) throws Exception
  {
    javax.baja.sys.BComplex c = (javax.baja.sys.BComplex)op.get();
    for (com.tridium.smartTableHx.tab.Tab t : getTabs(op))
    {
      javax.baja.sys.BObject v = t.save();
      String name = t.op.scope("").substring(op.scope("").length()).replace(".", "");
      if (v instanceof javax.baja.sys.BValue && !v.equals(c.get(name))) c.set(name, ((javax.baja.sys.BValue)v).newCopy());
    }
    return c;
  }

  /** Facets that limit the sheet to the fields, in that order. */
  public static javax.baja.sys.BFacets getFieldsProvidedFacets(java.lang.String[] fields) { return javax.baja.sys.BFacets.make("fieldsProvided", String.join(",", fields)); }
  /** Facets that name the field editor of each field. */
  public static javax.baja.sys.BFacets getFieldEditorsProvidedFacets(java.lang.String[] fields) { return javax.baja.sys.BFacets.make("fieldEditorsProvided", String.join(",", fields)); }
  /** Facets that name the label of each field. */
  public static javax.baja.sys.BFacets getFieldNamesProvidedFacets(java.lang.String[] names) { return javax.baja.sys.BFacets.make("fieldNamesProvided", String.join(",", names)); }
}
