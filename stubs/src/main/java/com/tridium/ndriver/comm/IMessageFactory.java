// Stand-in for the ndriver module's decoder of received frames into driver messages (ndriver module absent).
package com.tridium.ndriver.comm;

public interface IMessageFactory
{
  NMessage makeMessage(LinkMessage lm) throws Exception;
}
