// Stand-in for the host framework's basic driver pollable (driver module absent).
package com.tridium.basicdriver.util;

import javax.baja.driver.util.BIPollable;

public interface BIBasicPollable
  extends BIPollable
{
  void poll();
}
