package com.tridium.platform.daemon.message;

/**
 * <code>SetStationWatchPauseStateMessage</code> tells the specified station to either
 * pause or unpause it's watches
 *
 */
public
class SetStationWatchPauseStateMessage
  extends XmlResponseMessage
{
////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  /**
   * Instantiates a new SetStationWatchPauseStateMessage with the specified pause state.
   * @param pauseState the pause state.
   */
  public SetStationWatchPauseStateMessage(boolean pauseState)
  {
    // The query is appended to the "station" prefix, giving e.g.
    // "station?action=setPauseState&pauseState=true".
    path.append("?action=setPauseState");
    // The boolean is appended as the literal text "true" or "false"; no station name is sent, so
    // the request names no single station.
    path.append("&pauseState=").append(pauseState);
  }

////////////////////////////////////////////////////////////////
// XmlResponseMessage Methods
////////////////////////////////////////////////////////////////

  /**
   * Returns the requests body.
   * @return the requests body.
   */
  public String getMessageString() { return path.toString(); }

  /**
   * State-changing request type. (i.e. Modification).
   * @return true for modification requests - false otherwise.
   */
  public boolean isStateChangeMessage() { return true; }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private final StringBuilder path = new StringBuilder("station");

}
