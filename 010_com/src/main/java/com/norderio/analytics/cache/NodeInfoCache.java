package com.norderio.analytics.cache;

import com.norderio.analytics.data.AggregateDataSource;
import com.norderio.analytics.data.AnalyticDataSource;

import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Returns mapping of node identifier and AnalyticDatasource in term of nodeOrd, user and dataId.
 * NodeOrd being a unique identifier while DataSource may be similar. When "get" is invoked for ord
 * 100123ID/twin/point0 and no data source is cached for it, the parent ords (found by cutting the
 * nodeOrd at the rightmost '/') are checked against the buffer of nodes without a data source; if one
 * of them is there, an empty aggregate data source is returned.
 */
public final class NodeInfoCache
{
  private NodeInfoCache()
  {
  } //private constructor

  /**
   * @param nodeInfoCacheKey      NodeInfoCacheKey that uniquely identifies the DataSource
   * @param analyticDataSource    DataSource
   */
  public static void put(NodeInfoCacheKey nodeInfoCacheKey, AnalyticDataSource analyticDataSource)
  {
    nodeDataSourceMap.put(nodeInfoCacheKey, analyticDataSource);
  }

  /**
   * Records that the node identified by the key has no DataSource.
   *
   * @param nodeInfoCacheKey      NodeInfoCacheKey that uniquely identifies the DataSource
   */
  public static void put(NodeInfoCacheKey nodeInfoCacheKey)
  {
    nullDataSourceHashcodeBuffer.add(nodeInfoCacheKey);
  }

  /**
   * @param nodeInfoCacheKey      NodeInfoCacheKey that uniquely identifies the DataSource
   * @return the cached DataSource, an empty aggregate DataSource if the node or one of its parents has
   * no DataSource, or null if nothing is known
   */
  public static AnalyticDataSource get(NodeInfoCacheKey nodeInfoCacheKey)
  {
    AnalyticDataSource analyticDataSource;
    if (((analyticDataSource  = nodeDataSourceMap.get(nodeInfoCacheKey)) != null))
    {
      return analyticDataSource;
    }
    else
    {
      // A copy is made because the loop below shortens its nodeOrd in place; changing the caller's
      // key would also alter the key it may later pass to put.
      NodeInfoCacheKey nodeInfoCacheKeyBuffer = NodeInfoCacheKey.make(nodeInfoCacheKey.getUserName(),
        nodeInfoCacheKey.getDataId(),
        nodeInfoCacheKey.getNodeOrd());
      String nodeOrdBuffer = nodeInfoCacheKeyBuffer.getNodeOrd();
      int delimiterPos;
      // Walks from the node up through its parents, e.g. "a/b/c", then "a/b", then "a"; user name
      // and dataId stay fixed, so only the same user and dataId match.
      while (!nullDataSourceHashcodeBuffer.contains(nodeInfoCacheKeyBuffer))
      {
        // No '/' is left and no ancestor was recorded as having no data source, so nothing is
        // known.
        if ((delimiterPos = nodeOrdBuffer.lastIndexOf('/')) == -1)
        {
          return null;
        }
        nodeOrdBuffer = nodeOrdBuffer.substring(0, delimiterPos);
        nodeInfoCacheKeyBuffer.setNodeOrd(nodeOrdBuffer);
      }
      // A fresh empty aggregate is returned on each hit and is not stored in the map.
      return new AggregateDataSource(new ArrayList<>());
    }
  }


  /**
   * Both stores are emptied together so a node never stays marked as having no data source after
   * its data source mapping is dropped.
   */
  public static void clear()
  {
    nodeDataSourceMap.clear();
    nullDataSourceHashcodeBuffer.clear();
  }

  private static ConcurrentHashMap<NodeInfoCacheKey, AnalyticDataSource> nodeDataSourceMap = new ConcurrentHashMap<>();
  /**
   * Keys recorded by put with no data source; looked up by get for the node and each of its
   * parents.
   */
  private static Set<NodeInfoCacheKey> nullDataSourceHashcodeBuffer = ConcurrentHashMap.newKeySet();
}
