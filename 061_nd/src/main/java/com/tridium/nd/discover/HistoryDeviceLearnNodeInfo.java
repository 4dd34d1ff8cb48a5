package com.tridium.nd.discover;

import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import javax.baja.history.BHistoryId;
import javax.baja.util.BNameList;

/**
 * Contains information about discovered devices with histories
 */
public class HistoryDeviceLearnNodeInfo
  implements Comparable<HistoryDeviceLearnNodeInfo> {
  /**
   * Constructor
   *
   * @param deviceName name of the device that contains histories.
   */
  public HistoryDeviceLearnNodeInfo(String deviceName) {
    // A non-null name is required because compareTo, toString and toJson all use it without a null
    // check.
    if (deviceName == null)
      throw new IllegalArgumentException("deviceName required");

    this.deviceName = deviceName;
  }

  /**
   * Adds a HistoryLearnNodeInfo object to the list of histories.
   *
   * @param historyId id of this history node to discover
   * @param systemTags slot system tags of this history node to discover
   */
  public void addDiscoveredHistory(BHistoryId historyId, BNameList systemTags)
  {
    // The history id and system tags must be non-null, or the HistoryLearnNodeInfo constructor
    // throws. Duplicates are kept, in the order they are added.
    histories.add(new HistoryLearnNodeInfo(historyId, systemTags));
  }

  /**
   * Get the name of the device that contains histories.
   */
  public String getDeviceName()
  {
    return deviceName;
  }

  /**
   * Get an array of HistoryLearnNodeInfo discovery results.
   */
  public HistoryLearnNodeInfo[] getHistories()
  {
    // Returns a new array each time, so changing it leaves this object's list as it was.
    return histories.toArray(new HistoryLearnNodeInfo[0]);
  }

  /**
   * Returns the device name.
   */
  @Override
  public String toString()
  {
    return deviceName;
  }

  /**
   * Builds the discovery results as JSON.
   *
   * @return JSON object of discovery results
   */
  public JSONObject toJson()
  {
    JSONArray jsonHists = new JSONArray();
    for (HistoryLearnNodeInfo nodeInfo : histories)
      jsonHists.put(nodeInfo.toJson());

    // The short keys "n" and "h" are the wire format; readers of this JSON depend on them. With no
    // histories, "h" is an empty array.
    return new JSONObject()
      .put("n", deviceName)
      .put("h", jsonHists);
  }

  /**
   * Compares this object with the specified object for order.
   * @param o the object to be compared.
   * @return a negative integer, zero, or a positive integer as this object
   *   is less than, equal to, or greater than the specified object.
   */
  @Override
  public int compareTo(HistoryDeviceLearnNodeInfo o)
  {
    // Ordering is by case-sensitive String comparison, so "B" sorts before "a". Two devices with
    // the same name compare as equal even when their histories differ.
    return this.deviceName.compareTo(o.deviceName);
  }

  private final String deviceName;

  private final List<HistoryLearnNodeInfo> histories = new ArrayList<>();
}
