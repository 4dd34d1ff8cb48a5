// Stand-in for the video-driver core's display stream settings, holding the current layout (videoDriver module absent).
package com.tridium.videoDriver.display;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BVideoDisplayMultistream
  extends BStruct
{
  public static final Property layout = newProperty(0, BVideoDisplayLayoutEnum.single, null);
  public BFrozenEnum getLayout() { return (BFrozenEnum)get(layout); }
  public void setLayout(BFrozenEnum v) { set(layout, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVideoDisplayMultistream.class);
}
