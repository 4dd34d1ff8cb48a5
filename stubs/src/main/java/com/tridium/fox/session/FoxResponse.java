// Stand-in for the fox protocol's response to a request (fox module absent).
package com.tridium.fox.session;

import com.tridium.fox.message.FoxMessage;

public class FoxResponse
  extends FoxMessage
{
  public FoxResponse(FoxRequest request)
  {
    super(request.command);
  }
}
