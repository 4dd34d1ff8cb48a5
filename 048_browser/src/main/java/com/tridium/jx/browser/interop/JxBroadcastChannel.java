/*
 * Converts a JxBrowser JavaScript event object into a BroadcastChannelEvent by reading its
 * channelName, channelId and data properties as strings.
 */
package com.tridium.jx.browser.interop;

import com.teamdev.jxbrowser.js.JsObject;
import com.tridium.workbench.web.browser.BIWebBrowserImpl;
import com.tridium.workbench.web.browser.interop.BroadcastChannel;

/**
 * Broadcast channel that reads its events from JxBrowser JavaScript objects.
 */
public class JxBroadcastChannel
  extends BroadcastChannel
{
  protected BroadcastChannelEvent toEvent(BIWebBrowserImpl browser, Object event)
  {
    // The event must be a JsObject; any other type fails this cast with a ClassCastException.
    JsObject json = (JsObject)event;
    // An absent property becomes the text "undefined", so each of the three fields is never null.
    String channelName = json.property("channelName").orElse("undefined").toString();
    String channelId = json.property("channelId").orElse("undefined").toString();
    String data = json.property("data").orElse("undefined").toString();
    return new BroadcastChannelEvent(channelName, channelId, data);
  }
}
