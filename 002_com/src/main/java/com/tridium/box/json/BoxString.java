package com.tridium.box.json;

import com.tridium.json.JSONString;

/**
 * BoxString holds text that is JSON already, so that a writer puts it into its output as it
 * stands instead of quoting it as a string.
 */
public final class BoxString
  implements JSONString
{
  public BoxString(String json)
  {
    this.json = json;
  }

  /**
   * Returned unchanged and unchecked, so the text must already be valid JSON or the writer's
   * output will be invalid.
   */
  @Override
  public String toJSONString()
  {
    return json;
  }

  /** The JSON text, for trace output. */
  public String toDebugString()
  {
    return json;
  }

  @Override
  public String toString()
  {
    return json;
  }

  private final String json;
}
