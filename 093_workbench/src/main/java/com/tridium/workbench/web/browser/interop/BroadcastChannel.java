package com.tridium.workbench.web.browser.interop;

import com.tridium.workbench.web.browser.BIWebBrowserImpl;

/**
 * A channel of the pages' BroadcastChannel messages; each browser engine reads its own kind of
 * event into a BroadcastChannelEvent.
 */
public abstract class BroadcastChannel
{
  /**
   * The event is the engine's own raw event object. Each engine reads it into a
   * BroadcastChannelEvent carrying the channel name, id and data.
   */
  protected abstract BroadcastChannelEvent toEvent(BIWebBrowserImpl browser, Object event);

  /** A message posted on a named channel by a page. */
  public static class BroadcastChannelEvent
  {
    public BroadcastChannelEvent(String channelName, String channelId, String data)
    {
      this.channelName = channelName;
      this.channelId = channelId;
      this.data = data;
    }

    public String getChannelName() { return channelName; }
    public String getChannelId() { return channelId; }
    public String getData() { return data; }

    private final String channelName;
    private final String channelId;
    private final String data;
  }
}
