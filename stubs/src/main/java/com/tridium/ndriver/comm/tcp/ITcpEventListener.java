// Stand-in for the ndriver module's TCP link events (ndriver module absent).
package com.tridium.ndriver.comm.tcp;

import com.tridium.ndriver.datatypes.BIpAddress;

public interface ITcpEventListener
{
  /** The socket of the address's link session closed. */
  void socketTerminated(BIpAddress addr, boolean server);
}
