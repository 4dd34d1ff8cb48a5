/*
 * Shared resolution for analytic ord schemes, with subclasses supplying resolve(AnalyticContext)
 * and getResolver. resolve turns the query body into arguments and fills in a "node" argument when
 * missing. It builds an AnalyticContext, computes the value and trims the units facet where it
 * does not apply. On a Fox client, resolveFox sends the query to the station with the node, time
 * zone and remoteFox flag added. The station side answers a remoteFox request with a
 * gzip-compressed value document, unless the value is a table. resolveFox decodes it back into
 * value and facets. Both paths return an AnalyticTarget carrying the facets.
 */
package com.norderio.analytics.naming;

import com.tridium.fox.sys.BFoxClientConnection;
import com.tridium.fox.sys.BFoxSession;
import com.tridium.fox.sys.data.BDataChannel;
import com.tridium.util.BBinderCacheScheme;
import com.norderio.analytics.BAnalyticService;
import com.norderio.analytics.util.Strings;
import com.norderio.analytics.util.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.baja.collection.BITable;
import javax.baja.hierarchy.BHierarchyScheme;
import javax.baja.hierarchy.BHierarchyService;
import javax.baja.io.ValueDocDecoder;
import javax.baja.io.ValueDocEncoder;
import javax.baja.naming.BISession;
import javax.baja.naming.BOrd;
import javax.baja.naming.InvalidOrdBaseException;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.SyntaxException;
import javax.baja.naming.UnresolvedException;
import javax.baja.nav.BINavNode;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBlob;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;
import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.data.AnalyticTrend;
import javax.bajax.analytics.data.BCombination;

@NiagaraType
public abstract class BAnalyticOrdScheme extends BBinderCacheScheme
{
  /**
   * The scheme id comes from the concrete subclass and is used when matching queries in
   * isHierarchyBase.
   */
  protected BAnalyticOrdScheme(String scheme) { super(scheme); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAnalyticOrdScheme.class);

/*- Methods -*/

/////////////////////////////////////////////////////////////////
///  BOrdScheme interface
/////////////////////////////////////////////////////////////////
  @Override
  public OrdTarget resolve(OrdTarget base, OrdQuery query)
    throws SyntaxException, UnresolvedException
  {
    try
    {
      BAnalyticService service = BAnalyticService.getInstance();
      // While the station's service is not steady, the base target is returned unresolved.
      if( Sys.isStation() && !service.isSteady() ) { return base; }
      
      BISession session = toSession(base);
      if( session instanceof BFoxSession )
      {
        return resolveFox((BFoxSession)session, base, query);
      }

      // The map must be mutable because the node argument may be added to it below.
      Map<String, String> args = parseQuery(query);
      // An explicit node argument wins. Next comes the hierarchyQuery facet, when the base ord is
      // rooted in the hierarchy scheme. Otherwise the node is taken from the base. A plain "slot:"
      // result is replaced by the base object's session-relative nav ord.
      if( !args.containsKey("node") )
      {
        BString hierarchyOrd = (BString)base.getFacet("hierarchyQuery");
        if( hierarchyOrd != null && isHierarchyBase(base) )
        {
          args.put("node", hierarchyOrd.getString());
        }
        else
        {
          String node = Utils.resolveNode(base, getId());
          if( "slot:".equals(node) )
          {
            BINavNode navNode = (BINavNode)base.get();
            node = navNode.getNavOrd().relativizeToSession().toString(null);
          }
          // When no node can be found the argument is left out, and the context's node is set from
          // the base further down.
          if( node != null ) { args.put("node", node); }
        }
      }

      AnalyticContext cx = getAnalyticContext(base, args);
      // The unit is read before resolve(cx) so the facets decision below uses the requested unit.
      BUnit unit = cx.getUnit(false);

      if( cx.getNode() == null ) { cx.setNode(Utils.resolveNode(base)); }
      BFacets facets = cx.getFacets();
      BObject val = resolve(cx);
      if( facets != null )
      {
        // We make sure to remove the units facet for properties that are not numeric by nature.
        if( unit != null && unit.isNull() )
        {
          facets = BFacets.makeRemove(facets, "units");
        }
        else if( cx.getAggregation(false) == BCombination.count || cx.getAggregation(false) == BCombination.loadFactor )
        {
          facets = BFacets.makeRemove(facets, "units");
        }
        else if( cx.getRollup(false) == BCombination.count || cx.getRollup(false) == BCombination.loadFactor )
        {
          facets = BFacets.makeRemove(facets, "units");
        }
      }

      // For a Fox caller, a non-table value is wrapped with its facets in a component, encoded as
      // a value document, gzip-compressed and sent as a blob string. resolveFox reverses these
      // steps. Tables are sent as they are.
      if( args.get("remoteFox") != null && !(val instanceof BITable) )
      {
        BComponent comp = new BComponent();
        comp.add("facets", facets);
        comp.add("value", (BValue)val);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        GZIPOutputStream gzos = new GZIPOutputStream(baos);
        ValueDocEncoder encoder = new ValueDocEncoder(gzos);
        encoder.encodeDocument(comp);
        // Closing the encoder finishes the gzip stream. Without it, the bytes read on the next
        // line would be incomplete.
        encoder.close();
        val = BString.make(BBlob.make(baos.toByteArray()).encodeToString());
      }
      return new AnalyticTarget(base, val, facets);
    }
    catch( Exception x )
    {
      x.printStackTrace();
      if( x instanceof RuntimeException ) { throw (RuntimeException)x; }
      throw new RuntimeException(x);
    }
  }

  /**
   * Subclasses may override this to parse the query body differently.
   */
  protected Map<String, String> parseQuery(OrdQuery query)
  {
    return Strings.decodeQueryString(query.getBody());
  }

  public AnalyticContext getAnalyticContext(OrdTarget base, Map<String, String> args)
  {
    return AnalyticContext.make(args, base);
  }

  protected abstract BObject resolve(AnalyticContext cx);

  protected abstract BAbstractTrendResolver getResolver(AnalyticContext cx, AnalyticTrend trend);

  /**
   * Scans the base ord's queries up to the first one of this scheme. The query just before it
   * decides the result. If that is an empty "slot:" query, the query before the last slot query
   * seen is checked instead, and a slot query at index 0 counts as a match. For example,
   * [hierarchy, slot:, this scheme] gives lastScheme hierarchy, so the result is true.
   */
  protected boolean isHierarchyBase(OrdTarget base)
  {
    OrdQuery[] qList = base.getOrdQueries();
    OrdQuery lastBaseQuery = null;
    int index = -1;
    int slotSchemeIndex = -1;

    //Go until base scheme
    for( index = 0; index < qList.length; index++ )
    {
      OrdQuery q = qList[index];

      if( "slot".equals(q.getScheme()) ) { slotSchemeIndex = index; }

      if( q.getScheme().equals(getId()) ) { break; }
      lastBaseQuery = q;
    }
    // No query precedes this scheme, so the base cannot come from a hierarchy.
    if( lastBaseQuery == null ) { return false; }
    String lastScheme = lastBaseQuery.getScheme();

    if( "slot".equals(lastScheme) && "".equals(lastBaseQuery.getBody()) )
    {
      if( slotSchemeIndex == 0 ) { return true; }
      if( slotSchemeIndex > 0 )
      {
        lastScheme = qList[slotSchemeIndex - 1].getScheme();
      }
    }

    return BHierarchyScheme.INSTANCE.getId().equals(lastScheme);
  }

  /**
   * The station resolves the node ord relative to its own session, and the client's default time
   * zone is sent along. The TreeMap keeps the added keys in sorted order. A table result is
   * returned with empty facets. Any other result is the blob string produced by the remoteFox
   * branch of resolve.
   */
  private OrdTarget resolveFox(BFoxSession session, OrdTarget base, OrdQuery query) throws Exception
  {
      if( Sys.isStation() )
      {
          BAnalyticService service = BAnalyticService.getInstance();
          if( !service.isSteady() ) { return base; }
      }

      StringBuilder buf = new StringBuilder();
    // The full query text, scheme included, starts the ord; the extra arguments are appended after
    // '&'.
    buf.append(query.toString());
    Map<String, String> map = new TreeMap<String, String>();
    BString hierarchyQuery = (BString)base.getFacet("hierarchyQuery");
    if( hierarchyQuery != null )
    {
      map.put("node", hierarchyQuery.toString(null));
    }
    else
    {
      BObject baseObject = base.get();
      if( baseObject instanceof BINavNode )
      {
        BOrd baseOrd = Utils.getNodeOrd(baseObject);
        map.put("node", baseOrd.relativizeToSession().toString(null));
      }
      else
      {
        map.put("node", base.getOrd().relativizeToSession().toString(null));
      }
    }
    map.put("timeZone", TimeZone.getDefault().getID());
    map.put("remoteFox", "true");
    buf.append('&').append(Strings.encodeQueryString(map));
    BOrd ord = BOrd.make(buf.toString());

    BFoxClientConnection conn = session.getConnection();
    BDataChannel channel = (BDataChannel)conn.getChannels().get("data");
    BObject res = channel.resolve(ord, new String[0]);
    BFacets facets = BFacets.NULL;
    if( !(res instanceof BITable) )
    {
      BBlob blob = (BBlob)BBlob.DEFAULT.decodeFromString(res.toString(null));
      ByteArrayInputStream bin = new ByteArrayInputStream(blob.copyBytes());
      GZIPInputStream zin = new GZIPInputStream(bin);
      ValueDocDecoder vd = new ValueDocDecoder(zin);
      res = vd.decodeDocument(true);
      // The "facets" and "value" slots match the names written by resolve's remoteFox branch.
      facets = (BFacets)res.asComponent().get("facets");
      res = res.asComponent().get("value");
    }
    return new AnalyticTarget(base, res, facets);
  }

  /**
   * Follows base targets until one yields a session. If none does, it throws
   * InvalidOrdBaseException naming the original base object.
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

/*- Fields -*/

  private static BHierarchyService hierSvc;
}
