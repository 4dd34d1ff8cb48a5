/*
 * Encodes table targets as one obix object that holds one child object per cursor row, with one
 * encoded cell per column. encode wraps the caller's encoder in the nested Encoder, writes the
 * table through it, then commits it. encodeTable opens an outer object, walks the cursor writing
 * row objects, and closes the outer object.
 */
package com.tridium.obix.server;

import com.tridium.obix.naming.ObixTarget;
import com.tridium.obix.util.Obj;

import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.ColumnList;
import javax.baja.collection.TableCursor;
import javax.baja.naming.OrdTarget;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.obix.io.ObixEncoder;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIObject;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BObixCollectionAgent provides obix representation for tables.
 */
@NiagaraType(agent = @AgentOn(types = { 
    "baja:IDataTable",
    "baja:FilteredTable",
    "bql:BogCollection",
    "bql:ObjectList",
    "bql:ObjectTable",
    "bql:ProjectionTable"
  }, requiredPermissions = "r"))
public class BObixCollectionAgent extends BObixAgent {

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BObixCollectionAgent.class);

////////////////////////////////////////////////////////////////
// Agent
////////////////////////////////////////////////////////////////

  @Override
  public boolean encode(OrdTarget target, ObixEncoder out) 
    throws Exception
  {
    ObixEncoder enc = new Encoder(out);
    Object o = target.get();
    // Targets that are not tables write nothing, but the wrapper is still committed.
    if (o instanceof BITable) encodeTable(target, enc);
    enc.commit();
    return false;
  }
 
  protected void encodeTable(OrdTarget target, ObixEncoder out) 
    throws Exception
  {
    BITable<BIObject> tbl = (BITable<BIObject>)target.get();
    Obj obj = new Obj();
    obj.setName(out.getName());
    obj.setHref(out.getHref());
    obj.write(out, true);
    // The href is cleared after the outer object takes it, so the later row and cell encodes do
    // not reuse the table href.
    out.setHref(null);

    TableCursor<BIObject> c = tbl.cursor();
    BFacets f = null;
    // Facets come from the cursor context and stay null without one; the same facets go to every
    // cell.
    if (c.getContext() != null) f = c.getContext().getFacets();

    ColumnList list = tbl.getColumns();
    int len = list.size();
    Column[] cols = list.list();
    while (c.next())
    {
      // The one Obj is reset and reused to open each row. For example, two rows and three columns
      // give an outer open, two rows of three cells, then the outer close at the end.
      obj.reset().write(out, true);
      for (int i=0; i<len; i++)
      {
        // Each cell is named after its column before encoding.
        out.setName(cols[i].getName());
        out.encode(new ObixTarget(target, c.cell(cols[i]).as(BObject.class), f));
      }
      obj.endElem(out);
    }

    obj.reset().endElem(out);
  }

  ///////////////////////////////////////////////////////////////////////////
  // Encoder
  ///////////////////////////////////////////////////////////////////////////

  static class Encoder extends ObixEncoder
  {
    Encoder(ObixEncoder base)
        throws Exception
    {
      super(base);
    }

    @Override
    protected void configChild(String parentHref, OrdTarget child)
    {
      super.configChild(parentHref, child);
      // Applied after the base configuration, so the ref flag ends up false for every child.
      setRef(false);
    }
  }

}
