// Stand-in for the ndriver module's receiver of unsolicited messages (ndriver module absent).
package com.tridium.ndriver.comm;

public interface ICommListener
{
  void receiveMessage(NMessage msg);
}
