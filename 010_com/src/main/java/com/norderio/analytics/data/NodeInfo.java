package com.norderio.analytics.data;

import com.norderio.analytics.BAnalyticService;
import com.norderio.analytics.alert.AlertEntry;
import com.norderio.analytics.alert.BAnalyticAlert;
import com.norderio.analytics.algorithm.Algorithm;
import com.norderio.analytics.cache.NodeInfoCache;
import com.norderio.analytics.cache.NodeInfoCacheKey;
import com.norderio.analytics.util.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.logging.Level;
import java.util.stream.Collectors;

import javax.baja.control.BControlPoint;
import javax.baja.data.BIDataValue;
import javax.baja.nav.BINavNode;
import javax.baja.sys.BComponent;
import javax.baja.sys.BMarker;
import javax.baja.sys.Context;
import javax.baja.tag.Id;
import javax.baja.tag.Taggable;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.bajax.analytics.AnalyticConstants;
import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.data.AnalyticTrend;
import javax.bajax.analytics.data.AnalyticValue;

/**
 * Entity class for analytic related data on system nodes.
 * 
 */
public class NodeInfo
     implements AnalyticConstants
{

  /**
   * Clear all cached node info.
   */
  public static void clear()
  {
    NodeInfoCache.clear();
    synchronized(infos) { infos.clear(); }
  }

  /**
   * Construct node info for the specified node.
   */
  public NodeInfo(BINavNode node)
  {
    this.node = node;
  }

  /**
   * Return an algorithm for the specified history or taglist
   * to facet on this location.
   * @param cx Optional facet to filter reads. If null all tag, history, and algorithm values are returned.
   */
  public AnalyticDataSource getAnalyticDataSource(Id data, boolean search,
    AnalyticContext cx)
  {
    // Without read permission on this node the lookup ends with null before the cache is
    // consulted, so a denied user neither reads nor fills a cache entry.
    if (cx != null && !Utils.hasOperatorRead(node, cx.getBase()))
    {
if (Utils.log().isLoggable(Level.FINER))
{
  Utils.log().log(Level.FINER, Utils.lex("noNodePermission"), node.getNavOrd());
}
      return null;
    }

    AnalyticDataSource ret = null;
    // With the cache skipped, a non-search call always returns null, because nothing but the
    // search can produce a source.
    if (BAnalyticService.getInstance().getSkipDataSourceCache())
    {
      if (search)
        ret = findAnalyticDataSource(data, cx);
    }
    else
    {
      // A null context is resolved and cached as the admin user, so results found without a
      // context are shared under the admin's name.
      BUser user = cx == null ? BUserService.getService().getAdmin() : cx.getUser();

      // Include disambiguation to key so that algorithm lookup using nodeInfo is resolved properly from cache
      String tagName = data.getName();
      // Tag and history lookups of the same Id are keyed apart with a "-tag" or "-his" suffix, for
      // example "n:temp-tag" versus "n:temp-his"; algorithm Ids keep their plain name.
      if (!data.getDictionary().equals("alg"))
        tagName += (cx != null && !cx.getHistory().getBoolean()) ? "-tag" : "-his";

      Id cachedData = Id.newId(data.getDictionary(), tagName);
      NodeInfoCacheKey nodeInfoCacheKey =
        NodeInfoCacheKey.make(user.getUsername(), cachedData.toString(), Utils.getNodeOrd(node).toString());
      
      ret = NodeInfoCache.get(nodeInfoCacheKey);

      // An empty cached aggregate marks a search that already found nothing; it is mapped to the
      // null sentinel so the search is not repeated.
      if (ret instanceof AggregateDataSource && 
        ((AggregateDataSource) ret).getSources().size() == 0)
      {
        ret = nullAnalyticDataSource;
      }

      if (ret == null && search)
      {
        ret = findAnalyticDataSource(data, cx);

        // always store the final result in the cache
        ArrayList<AnalyticDataSource> aeList = new ArrayList<>();
        // Nested aggregates are flattened one level before caching, so the cached aggregate holds
        // plain sources and aggregates at most one level deep.
        if (ret instanceof AggregateDataSource)
        {
          ArrayList<AnalyticDataSource> adsList = ((AggregateDataSource) ret).getSources();

          for (AnalyticDataSource ad:adsList)
          {
            if (ad instanceof AggregateDataSource)
            {
              aeList.addAll(((AggregateDataSource) ad).getSources());
            }
            else
            {
              aeList.add(ad);
            }
          }
        }
        else if (!(ret instanceof NullAnalyticDataSource))
        {
          aeList.add(ret);
        }

        // An empty result is cached as a key with no source, which a later get turns into the
        // empty-aggregate marker handled above.
        if (aeList.isEmpty())
        {
          NodeInfoCache.put(nodeInfoCacheKey);
        }
        else
        {
          NodeInfoCache.put(nodeInfoCacheKey, new AggregateDataSource(aeList));
        }
      }
    }

    // The private sentinel never leaves this method; callers see null instead.
    if (ret == nullAnalyticDataSource)
      ret = null;

    return ret;
  }

  /**
   * Create a node info for a nav node.
   */
  public static NodeInfo get(BINavNode node, boolean create)
  {
    synchronized(infos)
    {
      NodeInfo info = infos.get(node);
      if (info == null && create) infos.put(node, info = new NodeInfo(node));
      return info;
    }
  }

  private static final Map<BINavNode, NodeInfo> infos = new java.util.WeakHashMap<>();

  /**
   * Return the alert entry for the given alert or null
   * if not defined.
   */
  public AlertEntry getEntry(BAnalyticAlert alert)
  {
    synchronized(alerts)
    {
      return alerts.get(alert);
    }
  }

  /**
   * Adds to the bucket only the entries whose alert grants operator read under the given context;
   * the bucket is not cleared first.
   */
  public void getEntries(Collection<AlertEntry> bucket, Context cx)
  {
    synchronized(alerts)
    {
      // The stream runs inside the lock so the map cannot change while it is being filtered.
      Map<BAnalyticAlert, AlertEntry> alertsFiltered = 
        alerts.entrySet().stream()
        .filter(p -> p.getValue().getAlert().getPermissions(cx).hasOperatorRead())
        .collect(Collectors.toMap(p -> p.getKey(), p -> p.getValue()));

      bucket.addAll(alertsFiltered.values());
    }  
  }

  /**
    Return the node this entity represents.
  */
  public BINavNode getNode()
  {
    return node;
  }

  /**
   * Set the alert entry for the given alert.
   */
  public void putEntry(BAnalyticAlert alert, AlertEntry entry)
  {
    synchronized(alerts)
    {
      alerts.put(alert, entry);
    }
  }

  /**
    Helper to add a source to interpolated sources while filtering
    out null data.
  */
  private static ArrayList<AnalyticDataSource> add(AnalyticDataSource src, ArrayList<AnalyticDataSource> list)
  {
    if (src == null) return list;
    if (list == null)
      list = new ArrayList<>();
    list.add(src);
    return list;
  }

  /**
   * Searches this node first, then descends into its children; returns the null sentinel rather
   * than null when nothing is found.
   */
  private AnalyticDataSource findAnalyticDataSource(Id data, AnalyticContext cx)
  {
    ArrayList<AnalyticDataSource> sources = null;

    // Check for nodes implementing data source provider
    if (node instanceof AnalyticDataSource.Provider)
    {
      AnalyticDataSource.Provider provider = (AnalyticDataSource.Provider) node;
      Collection<AnalyticDataSource> col = provider.getDataSources(data);
      if (col != null && col.size() > 0)
      {
        if (col.size() == 1)
        {
          // A provider's own sources take priority over tags and children, and a single source is
          // returned without an aggregate wrapper.
          return col.iterator().next();
        }
        else
        {
          sources = new ArrayList<AnalyticDataSource>(col.size());
          sources.addAll(col);
          return new AggregateDataSource(sources);
        }
      }
    }

    AnalyticDataSource src = getAnalyticDataSource(data, node, cx);
    if (src != null) return src;

    // The cast to Taggable assumes every node with nav children is taggable; a node that is not
    // would throw ClassCastException here.
    if (node.hasNavChildren())
    {
      if (cx != null && !cx.getHistory().getBoolean())
      {
        Optional<BIDataValue> dv = ((Taggable) node).tags().get(data);
        if (dv.isPresent())
          sources = add(new ValueTagDataSource(dv.get()), sources);
      }

      BINavNode[] kids = node.getNavChildren();

      if (cx != null)
        kids = Utils.filter(kids, cx.getBase());

      int len = kids.length;
      for(int i=0; i < len; i++)
      {
        sources = findAnalyticDataSource(data, kids[i], sources, cx);
      }
    }

    if (sources != null)
    {
      if (sources.size() == 1)
      {
        return sources.get(0);
      }
      else if (sources.size() > 1)
      {
        return new AggregateDataSource(sources);
      }
    }

    return nullAnalyticDataSource;
  }

  /**
   * Accumulates into sources, which may start null and stays null until a source is found; a found
   * source stops descent below that node.
   */
  private static ArrayList<AnalyticDataSource> findAnalyticDataSource(Id data, BINavNode node,
    ArrayList<AnalyticDataSource> sources, AnalyticContext cx)
  {
    NodeInfo info = get(node, false);
    if (info != null)
    {
      // Passing search false means this only reads the cache, so child results already cached win
      // over a fresh scan.
      AnalyticDataSource src = info.getAnalyticDataSource(data, false, cx);
      if (src != null)
      {
        return add(src, sources);
      }
    }

    if (node instanceof AnalyticDataSource.Provider)
    {
      AnalyticDataSource.Provider provider = (AnalyticDataSource.Provider) node;
      Collection<AnalyticDataSource> col = provider.getDataSources(data);
      if (col != null && col.size() > 0)
      {
        if (sources == null)
          sources = new ArrayList<>();
        sources.addAll(col);
      }
      // A provider node ends descent even when it returns no sources.
      return sources;
    }

    // A null-sentinel result from an invalid node type is non-null, so it is added to the list and
    // stops descent.
    AnalyticDataSource src = getAnalyticDataSource(data, node, cx);
    if (src != null)
    {
      return add(src, sources);
    }

    if (!node.hasNavChildren())
    {
      return sources;
    }

    if (cx != null && !cx.getHistory().getBoolean())
    {
      Optional<BIDataValue> dv = ((Taggable) node).tags().get(data);
      if (dv.isPresent())
        sources = add(new ValueTagDataSource(dv.get()), sources);
    }

    BINavNode[] kids = node.getNavChildren();

    if (cx != null)
      kids = Utils.filter(kids, cx.getBase());

    int len = kids.length;
    for(int i=0; i < len; i++)
    {
      BINavNode kid = kids[i];

      // Validate the node is allowable type
      if (!BAnalyticService.getInstance().isValidNodeType(kid))
      {
        if (Utils.log().isLoggable(Level.FINE))
        {
          Utils.log().log(Level.FINE, "Skipping invalid analytic node type " + kid.getNavOrd() + " from node traversal");  
        }
        
        continue;
      }

      sources = findAnalyticDataSource(data, kid, sources, cx);
    }

    return sources;
  }

  /**
   * Finds and returns any algorithm matching "data" parameter that is
   * available for use as defined by the 'isAvailable' API.
   * 
   * @param data Analytic Id object representing a dictionary and Id string
   * @param node BINavNode on which the Analytic may be executed - see 'isAvailable' API
   * @param cx analytic context, if null, permissions checks are skipped
   * @return an instance of type AlgorithmDataSource, or null
   */
  private static final AnalyticDataSource getAlgorithmDataSource(
      Id data, BINavNode node, AnalyticContext cx)
  {
    Algorithm alg = BAnalyticService.getInstance().getAlgorithm(data);
    // A null context skips both permission checks, and a non-component node skips only the node
    // check.
    if (alg != null && 
        (cx == null || Utils.hasOperatorRead((BINavNode) alg, cx.getBase())) &&
        (cx == null || !(node instanceof BComponent) || Utils.hasOperatorRead(node, cx.getBase())) &&
        alg.isAvailable(node))
      return new AlgorithmDataSource(alg, node);
    else
      return null;
  }

  private static AnalyticDataSource getAnalyticDataSource(Id data, BINavNode node, AnalyticContext cx)
  {
    // Validate the node is a permissible valid type and return the null source if not
    if (!BAnalyticService.getInstance().isValidNodeType(node))
    {
      return nullAnalyticDataSource;
    }

    if (data.getDictionary().equals("alg"))
      return getAlgorithmDataSource(data, node, cx);

    // Algorithm lookups use the original node, while tag lookups read from the proxy target.
    node = Utils.getProxyTarget(node);
    return getNavDataSource(data, node, cx);
  }

  private static final Id ANALYTIC_POINT_TAG = Id.newId("a", "a");
  private static AnalyticDataSource getNavDataSource(Id data, BINavNode node, AnalyticContext cx)
  {
    if (node instanceof BControlPoint)
    {
      Taggable t = ((Taggable) node);

      if (t.tags().contains(data))
      {
        boolean isAPoint = t.tags().contains(ANALYTIC_POINT_TAG);
        // Auto-tagging reserves a count slot before tagging and releases it when over the limit,
        // so the shared count stays at or below the limit under concurrency.
        if (BAnalyticService.getInstance().getAutoTagAnalyticPoint() && !isAPoint)
        {
          long incPtCount = BAnalyticService.aPointCountGL.incrementAndGet();
          // Without the limit flag the count still grows but is never checked.
          if (BAnalyticService.getInstance().getLimitAutoTagging())
          {
            // Ensure number of points will not exceed limit
            if (incPtCount <= BAnalyticService.aPointLimitGL)
            {
              t.tags().set(ANALYTIC_POINT_TAG, BMarker.MARKER);
              isAPoint = true;
            }
            else
            {
              // Rollback count
              BAnalyticService.aPointCountGL.decrementAndGet();
            }
          }
          else
          {
            t.tags().set(ANALYTIC_POINT_TAG, BMarker.MARKER);
            isAPoint = true;
          }
        }

        if (isAPoint)
        {
          if (node instanceof AnalyticDataSource)
          {
            return (AnalyticDataSource)node;
          }
          else
          {
            // Use the cold tag if the request is for a non-history/tag value
            if (cx != null && !cx.getHistory().getBoolean())
            {
              return new ValueTagDataSource(node, data);
            }
            // Return the persisted or live history if the request is for a history/tag value
            else
              return new NavDataSource(node);
          }
        }
        else if (Utils.log().isLoggable(Level.FINER))
        {
          Utils.log().log(Level.FINER, Utils.lex("notAnalyticPoint"), node.getNavOrd());
        }
      }
    }

    return null;
  }

  
  /**
   * Matches both the private sentinel and instances of the nested class of the same name.
   */
  private boolean isNullAnalyticDataSource(AnalyticDataSource dataSource) {
    return dataSource instanceof NullAnalyticDataSource
      || dataSource == nullAnalyticDataSource;
  }

  /**
   * Uses a null context, so no permission checks apply and the admin's cache entry is used.
   */
  public boolean isAnalyticDataSourceNotNull(Id dataId, boolean search) {
    AnalyticDataSource analyticDataSource
      = getAnalyticDataSource(dataId, search, null);

    if (analyticDataSource == null || isNullAnalyticDataSource(analyticDataSource))
      return false;

    // AggregateDataSource may pick up NullAnalyticDataSource when scraping
    // elsewhere
    if (analyticDataSource instanceof AggregateDataSource) {
      // An aggregate counts as present only if at least one member is not a null source; an empty
      // aggregate gives false.
      return !((AggregateDataSource) analyticDataSource).getSources().stream()
         .allMatch(this::isNullAnalyticDataSource);
    }

    return true;
  }

  /**
   * Private type behind the sentinel, kept apart from the public class of the same name.
   */
  private static class NullAnalyticDataSource
                    implements AnalyticDataSource
  {
    public AnalyticTrend getTrend(AnalyticContext cx)
    {
      return null;
    }
    public AnalyticValue getValue(AnalyticContext cx)
    {
      return null;
    }
    public boolean hasTrend(AnalyticContext cx)
    {
      return false;
    }
  }

  private BINavNode node;
  private Map<BAnalyticAlert, AlertEntry> alerts = new HashMap<BAnalyticAlert, AlertEntry>();

  private final static AnalyticDataSource nullAnalyticDataSource = new NullAnalyticDataSource();
}
