// Stand-in for the fox protocol's request to a channel (fox module absent).
package com.tridium.fox.session;

import com.tridium.fox.message.FoxMessage;

public class FoxRequest
  extends FoxMessage
{
  public FoxRequest(String channel, String command)
  {
    super(command);
    this.channel = channel;
    this.command = command;
  }

  public final String channel;
  public final String command;
}
