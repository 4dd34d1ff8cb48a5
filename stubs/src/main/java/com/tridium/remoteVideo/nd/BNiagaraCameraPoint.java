// Stand-in for the remote video module (absent): BNiagaraCameraPoint, only the members the web UI parts call.
package com.tridium.remoteVideo.nd;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNiagaraCameraPoint extends javax.baja.sys.BComponent
{
  public static final Type TYPE = Sys.loadType(BNiagaraCameraPoint.class);
  @Override public Type getType() { return TYPE; }
  public void setProxyExt(com.tridium.nd.point.BNiagaraProxyExt niagaraProxyExt) { set(proxyExt, niagaraProxyExt, null); }
  public javax.baja.sys.BComponent getProxyExt() { return (javax.baja.sys.BComponent)get(proxyExt); }
  public static final javax.baja.sys.Property proxyExt = newProperty(0, new javax.baja.control.ext.BNullProxyExt(), null);
  public com.tridium.remoteVideo.BRemoteVideoSource getRemoteVideoSource() { return null; }
  public com.tridium.nd.BNiagaraStation getNiagaraStation() { return null; }
  public void doExecute() { }
}
