/*
 * Carries point data to and from JSON; here encode and decode change nothing and getProxyExt
 * returns null.
 */
package com.tridium.nc.devices;

import com.tridium.json.JSONWriter;
import com.tridium.nc.point.BCloudProxyExt;

public class CloudPointData
{

  public void encode(JSONWriter jsonWriter)
  {
  }
  
  public void decode(Object decodedObj)
  {
  }
  
  public BCloudProxyExt getProxyExt()
  {
    return null;
  }

}
