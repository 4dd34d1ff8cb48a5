package com.tridium.nd.discover;

import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;
import com.tridium.nv.BSlotInfo;

import java.io.IOException;

import javax.baja.gx.BImage;
import javax.baja.sys.BFacets;
import javax.baja.util.BFormat;

/**
 * Holds the information for a point that is being learned.
 *
 */
public class PointLearnNodeInfo
{
  public BImage icon;
  public String name;
  public BFormat displayName = BFormat.DEFAULT;
  public String path;
  public BFacets facets;

  /**
   * Information about the slot itself
   */
  public BSlotInfo mySlotInfo;

  /**
   * Collection of all direct child slots. May include an 'out' slot
   * if present and partial loading supports the 'out' slot.
   */
  public BSlotInfo[] childSlotInfos;

  public boolean partiallyLoaded;
  public boolean fullyLoaded;

  public JSONObject toJson() throws IOException
  {
    // Single-letter keys keep the payload small. Fields that are null or default are left out, so
    // readers must treat any key as optional.
    JSONObject obj = new JSONObject();
    if (displayName != null && !displayName.equals(BFormat.DEFAULT))
    {
      obj.put("d", displayName.encodeToString());
    }
    if (name != null)
    {
      obj.put("n", name);
    }
    if (path != null)
    {
      obj.put("o", path);
    }
    if (facets != null && !facets.isNull())
    {
      obj.put("f", facets.encodeToString());
    }
    if (icon != null && !icon.isNull())
    {
      obj.put("i", icon.encodeToString());
    }
    if (mySlotInfo != null)
    {
      obj.put("s", mySlotInfo.toJson());
    }
    // An empty child array is still written as "k": [], which differs from a null array, where the
    // key is left out.
    if (childSlotInfos != null)
    {
      JSONArray childArray = new JSONArray();
      for (BSlotInfo slotInfo : childSlotInfos)
      {
        childArray.put(slotInfo.toJson());
      }
      obj.put("k", childArray);
    }

    return obj;
  }
}
