/*
 * Identifies a cached analytic data source by user name, data id and node ord, and serves as the
 * key of NodeInfoCache's map and key set; instances come only from make, since the constructor is
 * private.
 */
package com.norderio.analytics.cache;

import java.util.Objects;

/**
 * A class that uniquely identifies the AnalyticDataSource
 *
 */
public class NodeInfoCacheKey
{
  /**
   *
   * @param userName      userName of the request
   * @param dataId        dataId of the request
   * @param nodeOrd       ord of the node
   */
  private NodeInfoCacheKey(String userName, String dataId, String nodeOrd)
  {
    this.userName = userName;
    this.dataId = dataId;
    this.nodeOrd = nodeOrd;
  }

  public static NodeInfoCacheKey make(String userName, String dataId, String nodeOrd)
  {
    return new NodeInfoCacheKey(userName, dataId, nodeOrd);
  }



  public String getUserName()
  {
    return userName;
  }

  public void setUserName(String userName)
  {
    this.userName = userName;
  }

  public String getDataId()
  {
    return dataId;
  }

  public void setDataId(String dataId)
  {
    this.dataId = dataId;
  }

  public String getNodeOrd()
  {
    return nodeOrd;
  }

  /**
   * NodeInfoCache.get trims a copy made with make at each '/' through this setter, so the caller's
   * key stays untouched; changing a key already stored in a hash map or set alters its hash, and
   * it is then no longer found there.
   */
  public void setNodeOrd(String nodeOrd)
  {
    this.nodeOrd = nodeOrd;
  }

  @Override
  public boolean equals(Object inputObject)
  {
    if (this == inputObject)
    {
      return true;
    }
    if (inputObject == null || getClass() != inputObject.getClass())
    {
      return false;
    }
    NodeInfoCacheKey cacheKeyObject = (NodeInfoCacheKey) inputObject;
    return (userName.equals(cacheKeyObject.userName)) && (dataId.equals(cacheKeyObject.dataId))
      && (nodeOrd.equals(cacheKeyObject.nodeOrd));
  }

  @Override
  public String toString()
  {
    // The order is user, ord, data id, for example "u,a/b,d1", which differs from the
    // constructor's argument order.
    return userName + "," + nodeOrd + "," + dataId;
  }

  @Override
  public int hashCode()
  {
    return Objects.hash(userName, dataId, nodeOrd);
  }

  private String userName;
  private String dataId;
  private String nodeOrd;
}
