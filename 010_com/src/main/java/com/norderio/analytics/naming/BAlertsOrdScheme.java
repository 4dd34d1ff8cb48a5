/*
 * Resolves the "alerts" ord scheme into a table of alert entries collected from a node and
 * everything below it in the nav tree. resolve first finds the session behind the base target. A
 * Fox client session forwards the request to the station through resolveFox. Locally, it picks the
 * starting node and lets the recursive getAlerts gather AlertEntry objects from each node's
 * NodeInfo. It then writes one row per entry into a four-column BDataTable. On a station, the
 * thread priority is switched to the analytic service's setting for the call and restored
 * afterwards.
 */
package com.norderio.analytics.naming;

import com.tridium.data.BDataTable;
import com.tridium.fox.sys.BFoxClientConnection;
import com.tridium.fox.sys.BFoxSession;
import com.tridium.fox.sys.data.BDataChannel;
import com.norderio.analytics.BAnalyticService;
import com.norderio.analytics.alert.AlertEntry;
import com.norderio.analytics.data.NodeInfo;
import com.norderio.analytics.util.Utils;

import java.util.ArrayList;

import javax.baja.naming.BISession;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdScheme;
import javax.baja.naming.InvalidOrdBaseException;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.SyntaxException;
import javax.baja.naming.UnresolvedException;
import javax.baja.nav.BINavNode;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This ord scheme is for getting info about the alerts associated with a Node hierarchy.
 *<pre>Usage: alerts:</pre>
 */
@NiagaraType(ordScheme = "alerts")
@NiagaraSingleton
public class BAlertsOrdScheme extends BOrdScheme
{
  /**
   * The scheme id "alerts" is passed to the base class; INSTANCE is the shared singleton instance.
   */
  protected BAlertsOrdScheme() { super("alerts"); }
  public final static BAlertsOrdScheme INSTANCE = new BAlertsOrdScheme();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlertsOrdScheme.class);

/*- Methods -*/

//////////////////////////////////////////////////////////////////
////  BOrdScheme interface
//////////////////////////////////////////////////////////////////

  @Override
  public OrdTarget resolve(OrdTarget base, OrdQuery query)
    throws SyntaxException, UnresolvedException
  {
    // The caller's priority is saved here so the finally block can restore it on every exit path,
    // including the early return and exceptions.
    int currPrio = Thread.currentThread().getPriority();
    try
    {
      if( Sys.isStation() )
      {
        Thread.currentThread().setPriority(BAnalyticService.getInstance().getThreadPriority());
        // While the service is not steady, the base target is returned unchanged and no table is
        // built.
        if( !BAnalyticService.getInstance().isSteady() ) { return base; }
      }

      // When the base lives in a remote Fox session, the table is computed on the station rather
      // than in this process.
      BISession session = toSession(base);
      if( session instanceof BFoxSession )
      {
        return resolveFox((BFoxSession)session, base, query);
      }

      // The starting node is chosen in this order: the base object if it is a nav node, then the
      // base's component, then the local station.
      BINavNode node;
      if( base.get() instanceof BINavNode ) { node = (BINavNode)base.get(); }
      else if( base.getComponent() != null ) { node = base.getComponent(); }
      else { node = Sys.getStation(); }

      BDataTable ret = new BDataTable();
      // Columns are alert ord, node ord, a boolean shown as alert/normal, and a cost numeric with
      // two decimals.
      ret.addColumn("alert", Utils.lex("alert"), BOrd.DEFAULT.getType(), 0, BFacets.NULL);
      ret.addColumn("node", Utils.lex("node"), BOrd.DEFAULT.getType(), 0, BFacets.NULL);
      ret.addColumn("state", Utils.lex("state"), BBoolean.TRUE.toDataValue().getType(), 0, BFacets.makeBoolean(Utils.lex("alert"), Utils.lex("normal")));
      ret.addColumn("cost", Utils.lex("cost"), BDouble.DEFAULT.toDataValue().getType(), 0, BFacets.makeNumeric(2));
      ret.startRows();
      // With tree set to true the whole subtree is searched; the base target serves as the Context
      // for filtering.
      ArrayList<AlertEntry> alerts = getAlerts(node, new ArrayList<AlertEntry>(), true, base);

      if( alerts != null )
      {
        for( AlertEntry e : alerts )
        {
          ret.startRow();
          ret.set(e.getAlert().getSlotPathOrd(), BFacets.NULL);
          // The local node variable is reused per row to hold the entry's own node, whose ord
          // fills the node column.
          node = e.getNode();
          BOrd ord = Utils.getNodeOrd(node);
          ret.set(ord, BFacets.NULL);
          ret.set(BBoolean.make(e.isInAlert()).toDataValue(), BFacets.NULL);
          ret.set(BDouble.make(e.getTotalCost()).toDataValue(), BFacets.NULL);
          ret.endRow();
        }
      }
      ret.endRows();
      return new OrdTarget(base, ret);
    }
    catch( Exception x )
    {
      x.printStackTrace();
      if( x instanceof RuntimeException ) { throw (RuntimeException)x; }
      throw new RuntimeException(x);
    }
    finally
    {
      Thread.currentThread().setPriority(currPrio);
    }
  }

  /**
   * Entries are appended into list, which may be null and is then created only when something may
   * be added. A node of an invalid type ends the search at that node, so its children are skipped
   * too.
   */
  public static ArrayList<AlertEntry> getAlerts(BINavNode node, ArrayList<AlertEntry> list, boolean tree, Context cx)
  {
    if( !BAnalyticService.getInstance().isValidNodeType(node) ) { return list; }
    NodeInfo info = NodeInfo.get(node, false);
    if( info != null )
    {
      if( list == null ) { list = new ArrayList<AlertEntry>(); }
      info.getEntries(list, cx);
    }
    // With tree false only the node's own entries are gathered.
    if( !tree ) { return list; }
    if( !node.hasNavChildren() ) { return list; }
    if( list == null ) { list = new ArrayList<AlertEntry>(); }
    BINavNode[] kids = node.getNavChildren();
    // Children are filtered with the context before recursion, so filtered-out children and their
    // subtrees contribute nothing.
    kids = Utils.filter(kids, cx);
    int len = kids.length;
    for( int i = 0; i < len; ++i ) { list = getAlerts(kids[i], list, true, cx); }
    return list;
  }

  /**
   * The node's ord is joined with this query and normalized. "&remoteFox=true" is appended to the
   * text, so it lands in the body of the trailing alerts query. The result is prefixed with
   * "station:" and resolved over the connection's "data" channel. The base object must be a nav
   * node for the cast.
   */
  private OrdTarget resolveFox(BFoxSession session, OrdTarget base, OrdQuery query) throws Exception
  {
    BObject baseObject = base.get();
    BOrd ord = Utils.getNodeOrd((BINavNode)baseObject);

    ord = BOrd.make(ord, query).normalize();
    ord = BOrd.make(ord.toString(null) + "&remoteFox=true");
    ord = BOrd.make(BOrd.make("station:"), ord);

    BFoxClientConnection conn = session.getConnection();
    BDataChannel channel = (BDataChannel)conn.getChannels().get("data");
    BObject res = channel.resolve(ord, new String[0]);
    return new OrdTarget(base, res);
  }

  /**
   * Walks from the given target down through its base targets until one object yields a session.
   * InvalidOrdBaseException naming the original base object is thrown if none does.
   */
  private BISession toSession(OrdTarget baseTarget)
  {
    if( baseTarget == null ) { throw new InvalidOrdBaseException("null"); }

    BISession session = null;
    OrdTarget target = baseTarget;
    while( target != null && ((session = BOrd.toSession(target.get())) == null) )
    {
      target = target.getBaseOrdTarget();
    }

    if( session != null )
    {
      return session;
    }

    throw new InvalidOrdBaseException("" + baseTarget.get());
  }

}
