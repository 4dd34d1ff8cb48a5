// Stand-in for the ndriver module's pollable interface (ndriver module absent).
package com.tridium.ndriver.poll;

import javax.baja.driver.util.BPollFrequency;
import javax.baja.sys.BInterface;

public interface BINPollable
  extends BInterface, javax.baja.driver.util.BIPollable
{
  void doPoll();

  BPollFrequency getPollFrequency();
}
