// Stand-in for the host framework's basic driver poll group (driver module absent): the subscribed proxies that one poll serves together.
package com.tridium.basicdriver.util;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.basicdriver.point.BBasicProxyExt;

public abstract class BBasicPollGroup
  extends BComponent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBasicPollGroup.class);

  public BBasicProxyExt[] getSubscribedProxyExts() { return proxies.toArray(new BBasicProxyExt[0]); }

  public void addProxyExt(BBasicProxyExt p) { if (!proxies.contains(p)) proxies.add(p); }

  /** Removes the proxy; true when the group is left empty. */
  public boolean removeProxyExt(BBasicProxyExt p)
  {
    proxies.remove(p);
    return proxies.isEmpty();
  }

  private final List<BBasicProxyExt> proxies = new CopyOnWriteArrayList<>();
}
