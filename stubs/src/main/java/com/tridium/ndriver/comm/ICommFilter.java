// Stand-in for the ndriver module's filter of the messages a comm listener gets (ndriver module absent).
package com.tridium.ndriver.comm;

public interface ICommFilter
{
  boolean accept(NMessage msg);
}
