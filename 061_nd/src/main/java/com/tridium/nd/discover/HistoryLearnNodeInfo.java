package com.tridium.nd.discover;

import com.tridium.json.JSONObject;

import javax.baja.history.BHistoryId;
import javax.baja.util.BNameList;

/**
 * Contains information about discovered histories.
 */
public class HistoryLearnNodeInfo
{
  /**
   * Constructor
   *
   * @param historyId     BHistoryId for this discovered history node.
   * @param systemTags   BNameList of system tags for this discovered history node.
   */
  public HistoryLearnNodeInfo(BHistoryId historyId, BNameList systemTags) {
    // Both arguments are checked here, so toString and toJson can dereference them without further
    // checks.
    if (historyId == null)
      throw new IllegalArgumentException("historyId required");
    if (systemTags == null)
      throw new IllegalArgumentException("systemTags required");

    this.historyId = historyId;
    this.systemTags = systemTags;
  }

  /**
   * Get the BHistoryId for this discovered history node.
   */
  public BHistoryId getHistoryId()
  {
    return historyId;
  }

  /**
   * Get BNameList for system tags on the discovered history node.
   */
  public BNameList getSystemTags()
  {
    return systemTags;
  }

  /**
   * Returns the display name of the History.
   */
  @Override
  public String toString()
  {
    return historyId.getHistoryDisplayName();
  }

  /**
   * Builds this history's discovery result as JSON.
   *
   * @return JSON object
   */
  public JSONObject toJson()
  {
    // The keys "i" and "t" hold the encoded string forms, which a reader decodes back into a
    // BHistoryId and a BNameList.
    return new JSONObject()
      .put("i", historyId.encodeToString())
      .put("t", systemTags.encodeToString());
  }

  private final BHistoryId historyId;

  private final BNameList systemTags;
}
