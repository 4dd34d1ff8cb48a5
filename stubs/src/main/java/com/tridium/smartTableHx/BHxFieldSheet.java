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

  /** One tab a visible property of the target, or of each field of the op's "fieldsProvided" facet, in that order, with
   *  the editor and label that its entries of "fieldEditorsProvided" and "fieldNamesProvided" name, when given; else
   *  the field editor of its value, else the smart default one. */
  public com.tridium.smartTableHx.tab.Tab[] getTabs(javax.baja.hx.HxOp op)
  {
    javax.baja.sys.BComplex c = (javax.baja.sys.BComplex)op.get();
    java.util.List<com.tridium.smartTableHx.tab.Tab> tabs = new java.util.ArrayList<>();
    String[] provided = provided(op, "fieldsProvided"), editors = provided(op, "fieldEditorsProvided"), names = provided(op, "fieldNamesProvided");
    javax.baja.sys.Property[] props = c.getPropertiesArray();
    if (provided != null)
    {
      props = new javax.baja.sys.Property[provided.length];
      for (int i = 0; i < provided.length; i++) props[i] = c.getProperty(provided[i]);
    }
    for (int i = 0; i < props.length; i++)
    {
      javax.baja.sys.Property p = props[i];
      if (p == null || (c.getFlags(p) & javax.baja.sys.Flags.HIDDEN) != 0) continue;
      javax.baja.sys.BFacets facets = c.getSlotFacets(p);
      if (provided != null && editors != null && i < editors.length && !editors[i].equals("null"))
        facets = javax.baja.sys.BFacets.make(facets, javax.baja.sys.BFacets.FIELD_EDITOR, javax.baja.sys.BString.make(editors[i]));
      javax.baja.hx.HxOp fieldOp = op.make(p.getName(), c.get(p), facets);
      javax.baja.hx.BHxFieldEditor fe = javax.baja.hx.BHxFieldEditor.makeFor(c.get(p), fieldOp);
      if (fe == null) fe = com.tridium.smartTableHx.fieldeditors.BHxSmartDefaultFE.INSTANCE;
      String title = provided != null && names != null && i < names.length ? names[i] : c.getDisplayName(p, op);
      tabs.add(new com.tridium.smartTableHx.tab.Tab(fe, title, fieldOp));
    }
    return tabs.toArray(new com.tridium.smartTableHx.tab.Tab[0]);
  }

  /** The comma separated entries of the op's facet, or null. */
  private static String[] provided(javax.baja.hx.HxOp op, String facet)
  {
    Object v = op.getFacets().get(facet);
    return v == null ? null : v.toString().split(",", -1);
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
