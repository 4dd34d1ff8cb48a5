package com.norderio.entsecHx.orionHx;

import com.tridium.bql.filter.BFilterSet;
import com.tridium.orion.BIOrionObject;
import com.tridium.orion.BOrionDatabase;
import com.tridium.orion.BOrionObject;
import com.tridium.orion.BOrionTypeId;
import com.tridium.orion.OrionCursor;
import com.tridium.orion.OrionSession;
import com.tridium.orion.OrionType;
import com.tridium.orion.priv.dt.BDynamicTable;
import com.tridium.orion.priv.dt.BDynamicTableColumn;
import com.tridium.orion.priv.dt.DynamicTableResultModel;
import com.tridium.orion.sql.BISqlQueryFilter;
import com.tridium.orion.sql.BPage;
import com.tridium.orion.sql.BSqlQuery;
import com.tridium.smartTableHx.BHxSmartTableView;
import com.tridium.smartTableHx.SmartCommand;
import com.tridium.smartTableHx.TableContents;
import com.tridium.smartTableHx.export.ExportCommand;

import java.util.ArrayList;
import java.util.List;

import javax.baja.hx.HxOp;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BHxDynamicTableView shows an Orion dynamic table as a smart table: one row for each object of
 * the table's row type in its database, keyed by the object's key, with a cell per column.
 */
@NiagaraType
@NiagaraSingleton
public class BHxDynamicTableView
  extends BHxSmartTableView
{
  public static final BHxDynamicTableView INSTANCE = new BHxDynamicTableView();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxDynamicTableView.class);

  protected BHxDynamicTableView()
  {
    registerEvent(filterCommand = new FilterCommand(this));
    registerEvent(exportCommand = new ExportCommand(this));
  }

////////////////////////////////////////////////////////////////
// Rows
////////////////////////////////////////////////////////////////

  /**
   * Reads the objects of the table's row type, narrowed by the table's query filters, one page of
   * them when a page is given, at most limit of them when limit is not negative.
   */
  public DynamicTableResultModel runQuery(BDynamicTable dt, int limit, boolean countOnly, BPage page, BFilterSet filterSet, HxOp op)
  {
    // Filters are applied in child order, each one to the query the previous one returned.
    OrionType type = (OrionType)dt.getRowType().getResolvedType();
    BOrionDatabase db = dt.getOrionDatabase();
    BSqlQuery query = BSqlQuery.make(type).page(page);
    for (BISqlQueryFilter f : dt.getChildren(BISqlQueryFilter.class))
    {
      query = f.filter(query, db, op);
    }
    List<BOrionObject> rows = new ArrayList<>();
    try (OrionSession session = db.createSession(op))
    {
      OrionCursor c = session.select(query);
      // limit is tested before next(), so the cursor never advances past the last row kept. A
      // negative limit reads every row.
      while ((limit < 0 || rows.size() < limit) && c.next())
      {
        rows.add((BOrionObject)c.get());
      }
      c.close();
    }
    return new DynamicTableResultModel(rows);
  }

  /** A row for each object, keyed by its key, with the text of each working column. */
  public TableContents writeContents(HxOp op)
    throws Exception
  {
    BDynamicTable dt = (BDynamicTable)op.get();
    TableContents contents = new TableContents(op.scope("table"));
    BDynamicTableColumn[] columns = dt.getWorkingColumns(op);
    // No page and no filter set are given, so only getMaxResultSize caps the row count.
    DynamicTableResultModel model = runQuery(dt, getMaxResultSize(op), false, null, null, op);
    for (int i = 0; i < model.getRowCount(); i++)
    {
      BOrionObject o = model.getResolvedSubject(i);
      TableContents.Tr tr = new TableContents.Tr();
      // The row id is the key's encoding; getSubjects decodes it back after unscopeId.
      tr.id = getRowKey(o);
      for (BDynamicTableColumn col : columns)
      {
        BValue v = o.get(col.getField());
        // A null field value shows as an empty cell.
        tr.td.add(new TableContents.Td(v == null ? "" : v.toString(op)));
      }
      contents.tr.add(tr);
    }
    return contents;
  }

  /** The buttons that are there: the table's filter and export, and those a subclass adds. */
  public SmartCommand[] getButtonCommands(HxOp op)
  {
    return new SmartCommand[] { filterCommand, exportCommand };
  }

  /** The key of the object's row: its key's encoding. */
  public static String getRowKey(BIOrionObject o)
  {
    try
    {
      // Only the first key field is used, and it must be a BSimple. Rows whose first key fields
      // are equal get the same id.
      return ((BSimple)o.get(o.getOrionType().getKey()[0])).encodeToString();
    }
    catch (java.io.IOException e)
    {
      throw new BajaRuntimeException("Bad row key", e);
    }
  }

////////////////////////////////////////////////////////////////
// Selection
////////////////////////////////////////////////////////////////

  /** The objects of the selected rows, read from the table's database. */
  public Object[] getSubjects(HxOp op)
  {
    String[] sel = SmartCommand.getSelectionList(op);
    List<BIOrionObject> subjects = new ArrayList<>();
    // No selection gives an empty array, never null.
    if (sel == null) return subjects.toArray(new BIOrionObject[0]);
    BDynamicTable dt = (BDynamicTable)op.get();
    OrionType type = (OrionType)dt.getRowType().getResolvedType();
    // The key field's default value serves only to decode the posted ids into key values.
    BSimple def = (BSimple)type.getKey()[0].getDefaultValue();
    try (OrionSession session = dt.getOrionDatabase().createSession(op))
    {
      for (String s : sel)
      {
        // A null read is skipped, so the result can be shorter than the selection.
        BIOrionObject o = session.read(type, (BSimple)def.decodeFromString(unscopeId(s)));
        if (o != null) subjects.add(o);
      }
    }
    catch (java.io.IOException e)
    {
      // A single undecodable id fails the whole selection; no partial result is returned.
      throw new BajaRuntimeException("Bad row key", e);
    }
    return subjects.toArray(new BIOrionObject[0]);
  }

  /** The object of the first selected row, or null. */
  public BObject getSubject(HxOp op)
  {
    Object[] subjects = getSubjects(op);
    return subjects.length == 0 ? null : (BObject)subjects[0];
  }

  /** The object of the first selected row; with none selected, a new object when useNew is set. */
  public BObject getSubject(boolean useNew, HxOp op)
  {
    BObject subject = getSubject(op);
    // With useNew false, null is returned when nothing is selected.
    return subject == null && useNew ? (BObject)getNewSubject(op) : subject;
  }

  /**
   * A new object of the table's row type (of the posted "dynamicTableType" when the target is no
   * table), in the table's database.
   */
  public static BIOrionObject getNewSubject(HxOp op)
  {
    BObject target = op.get();
    // When the target is not a table, the row type is decoded from the posted "dynamicTableType"
    // form value.
    BOrionTypeId id = target instanceof BDynamicTable ? ((BDynamicTable)target).getRowType()
      : (BOrionTypeId)BOrionTypeId.NULL.decodeFromString(op.getFormValue("dynamicTableType"));
    BIOrionObject o = (BIOrionObject)id.getResolvedType().getInstance();
    // Only a table target sets the database; an object built from the form value gets no database
    // here.
    if (target instanceof BDynamicTable) o.setOrionDatabase(((BDynamicTable)target).getOrionDatabase());
    return o;
  }

  public SmartCommand filterCommand;
  public SmartCommand columnsCommand;
  public SmartCommand exportCommand;
  public SmartCommand hyperlinkCommand;
}
