/*
 * Base for discovery panes that learn objects from remote Niagara stations. load records the
 * target and builds a FoxSessionSupport, which the connect methods then use to open fox sessions
 * to configured or discovered stations. bqlDiscover lets the user shape a BQL query against a
 * station's points, runs it through the point device extension, and passes the result to
 * updateTable, which makes one flat Node per row. A Node stores every result cell except the last,
 * which holds the encoded icon, and Column.get reads a cell by the column's position.
 * getBqlProjection must therefore list the columns in the same order and put the icon last. load
 * has to run before any connect call.
 */
package com.tridium.nd.ui;

import com.tridium.fox.sys.BFoxSession;
import com.tridium.fox.sys.BLearnStation;
import com.tridium.nd.BNiagaraStation;
import com.tridium.nd.discover.NiagaraLearnUtil;
import com.tridium.nd.point.BNiagaraPointDeviceExt;
import com.tridium.workbench.bql.builder.BBqlQueryBuilder;

import java.util.ArrayList;
import java.util.Optional;

import javax.baja.collection.BITable;
import javax.baja.collection.ColumnList;
import javax.baja.collection.Row;
import javax.baja.collection.TableCursor;
import javax.baja.gx.BImage;
import javax.baja.naming.BISession;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nav.BINavNode;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.ui.BWidget;
import javax.baja.util.BTypeSpec;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrLearn;

public abstract class NiagaraLearn extends MgrLearn
{
  protected NiagaraLearn(BAbstractManager manager) { super(manager);}

  public BComponent getTarget() { return target; }

  protected BWidget makeJobBar() { return null; }

  public void load(BComponent target)
  {
    super.load(target);

    this.target = target;

    // create the appropriate FoxSessionSupport for the kind of session,
    // reusing the target's fox session if it has one
    BISession session = target.getSession();
    // A fresh FoxSessionSupport is made on every load; it is given the target's own fox session
    // when the target has one, and null otherwise.
    if (session instanceof BFoxSession)
        sessionSupport = new FoxSessionSupport(getManager(), (BFoxSession)session);
    else
        sessionSupport = new FoxSessionSupport(getManager(), null);
  }

  //////////////////////////////////////////////////////////////////////////
  // Connect
  //////////////////////////////////////////////////////////////////////////

  /**
   * Get the fox session for the specified station.
   */
  public BFoxSession connect(BNiagaraStation s)
  {
    // The station is leased one level deep before its name, address and client connection settings
    // are read.
    s.lease(1);
    return sessionSupport.connect(
          s.getStationName(),
          s.getAddress(),
          s.getClientConnection().getPort(),
          s.getClientConnection().getUseFoxs()
          );
  }

  /**
   * Get the fox session for the specified discovered LearnStation.
   */
  public BFoxSession connect(BLearnStation s, boolean useHostName)
  {
    String host = useHostName ? s.getHostName() : s.getHostAddress();
    boolean useFoxs = false;
    // The scheme match ignores case, so "FOXS" also selects foxs; any other scheme uses plain fox.
    if ( s.getScheme().equalsIgnoreCase("foxs"))
      useFoxs = true;
    return sessionSupport.connect(
      s.getStationName(),
      BOrd.make( "ip:" + host ),
      s.getFoxPort(),
      useFoxs
    );
  }

  public BFoxSession connect(String stationName, BOrd host, int foxPort, boolean useFoxs)
  {
    return sessionSupport.connect(stationName, host, foxPort, useFoxs);
  }

  //////////////////////////////////////////////////////////////////////////
  // BQL Discover
  //////////////////////////////////////////////////////////////////////////

  public static final int UNESCAPE = 1;

  public void bqlDiscover(BNiagaraStation station, BTypeSpec filterType, Context cx) throws Exception
  {
    // Only the first call builds the default query; later calls reuse the last query the user ran,
    // so the builder opens with it.
    if (bqlQuery == null)   bqlQuery = getDefaultDiscoveryQuery(filterType);
    Optional<BOrd> discoveryQuery = getDiscoveryQuery(station, filterType, cx);
    // An empty result means the user gave no query, so neither the table nor the stored query
    // changes.
    if (!discoveryQuery.isPresent()) return;

    // The chosen query is stored in its session-relative form and that form is what gets run.
    bqlQuery = discoveryQuery.get().relativizeToSession();
    // The station's points extension must be a BNiagaraPointDeviceExt, or this cast throws.
    BNiagaraPointDeviceExt points = (BNiagaraPointDeviceExt) station.getPoints();
    @SuppressWarnings("unchecked")
    BITable<BObject> table = (BITable<BObject>) NiagaraLearnUtil.bqlDiscoverViaProxyExt(points, bqlQuery);

    updateTable(table);
  }

  protected BOrd getDefaultDiscoveryQuery(BTypeSpec filterType)
  {
    // With columns projecting name and out, the query is station:|slot:/|bql:select
    // name,out,icon.encodeToString from the filter type's string form.
    return BOrd.make("station:|slot:/|bql:select " + getBqlProjection() + " from " + filterType);
  }

  protected Optional<BOrd> getDiscoveryQuery(BNiagaraStation station, BTypeSpec filterType, Context cx)
      throws Exception {

    BNiagaraPointDeviceExt points = (BNiagaraPointDeviceExt) station.getPoints();
    BINavNode root = NiagaraLearnUtil.discoverPointRootsViaProxyExt(points, cx);

    BBqlQueryBuilder builder = new BBqlQueryBuilder((BObject) root, bqlQuery, false);
    // A null result from the builder becomes an empty Optional.
    BOrd bqlFromUser = builder.open(getManager());

    return Optional.ofNullable(bqlFromUser);
  }

  public String getBqlProjection()
  {
    // Joins each column's projection with commas in column order, then adds the encoded icon as
    // the last field; every learn column must be a Column, or the cast below throws.
    StringBuilder s = new StringBuilder();
    MgrColumn[] cols = getColumns();
    for (int i = 0; i < cols.length; i++)
    {
      if (i > 0) s.append(',');

      Column col = (Column)cols[i];
      s.append(col.projection);
    }
    s.append(",icon.encodeToString");
    return s.toString();
  }


  /**
   * Null until the first bqlDiscover call.
   */
  protected BOrd bqlQuery;

  //////////////////////////////////////////////////////////////////////////
  // TreeManager
  //////////////////////////////////////////////////////////////////////////

  public BImage getIcon(Object node) { return ((Node) node).getIcon(); }

  /**
   * Results are flat by default, since a Node reports no children unless a subclass changes that.
   */
  public boolean hasChildren(Object node) { return ((Node) node).hasChildren(); }

  public Object[] getChildren(Object node) { return ((Node) node).getChildren(); }


  //////////////////////////////////////////////////////////////////////////
  // Column
  //////////////////////////////////////////////////////////////////////////

  public static class Column extends MgrColumn
  {
    public Column(String displayName, String projection) { this(displayName, projection, 0, 0); }

    public Column(String displayName, String projection, int flags) { this(displayName, projection, flags, 0); }

    public Column(String displayName, String projection, int flags, int special)
    {
      super(displayName, flags);
      this.projection = projection;
      // special is a bit mask tested against UNESCAPE.
      this.special    = special;
    }

    public final String projection;

    public int getColumnIndex()
    {
      // The position is found by identity in the learn columns and cached, so each Column instance
      // should belong to one column list; for example, the third column gets index 2 and reads
      // cells[2].
      if (colIndex == -1)
      {
        MgrColumn[] cols = getManager().getLearn().getColumns();
        for (int i=0; i<cols.length; i++)
          if (cols[i] == this) { colIndex = i; break; }

        if (colIndex == -1) throw new IllegalStateException("Column not in manager.getDiscoveryColumns()");
      }
      return colIndex;
    }

    public Object get(Object discovery)
    {
      Object x = ((Node)discovery).cells[getColumnIndex()];
      // With the UNESCAPE bit set, the cell's string form is slot-path unescaped and a String is
      // returned instead of the cell object.
      if ((special & UNESCAPE) != 0) return SlotPath.unescape(x.toString());
      return x;
    }

    int colIndex = -1;
    int special;
  }

  //////////////////////////////////////////////////////////////////////////
  // Table
  //////////////////////////////////////////////////////////////////////////

  public void updateTable(BITable<?> table)
  {
    // The raw table is kept in lastLearn.
    lastLearn = table;

    ArrayList<Node> roots = new ArrayList<>(32);

    // try-with-resources closes the cursor even if building a node throws.
    try (TableCursor<?> c=table.cursor())
    {
      while (c.next())
      {
        // makeNode is the hook that lets subclasses supply their own Node type for each row.
        Node n = makeNode();
        n.update(c.row());
        roots.add(n);
      }
    }
    // An empty table yields an empty root array.
    updateRoots(roots.toArray(EMPTY_NODE_ARRAY));
  }

  public static class Node
  {
    public BImage getIcon() { return icon; }

    public Object get(MgrColumn col) { return col.get(this); }

    public boolean hasChildren() { return false; }

    public Node[] getChildren() { return EMPTY_NODE_ARRAY; }


    public void update(Row<?> row)
    {
      ColumnList cols = row.getTable().getColumns();
      // the last column holds the encoded icon, the rest are cells
      cells = new BObject[cols.size()-1];
      for(int c=0; c<cells.length; c++)
        cells[c] = (BObject)row.cell(cols.get(c)).as(BObject.class);
      icon = BImage.make(row.cell(cols.get(cols.size()-1)).toString());
    }

    public BImage icon;
    public BObject[] cells;
  }

  protected Node makeNode() { return new Node(); }

  private static final Node[] EMPTY_NODE_ARRAY = new Node[0];

  BComponent target;
  FoxSessionSupport sessionSupport;

  BITable<?> lastLearn;
}
