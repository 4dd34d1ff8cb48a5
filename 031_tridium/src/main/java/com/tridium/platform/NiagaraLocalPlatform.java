/*
 * Gives callers the local platform's TCP/IP, time and security-configuration managers and a way to
 * restart the station. The constructor is private, so instances come only from make(). Each
 * instance builds its three managers once, when its fields are initialized, and the getters return
 * those same objects on every call. A restart is not done here: it is handed to the
 * BSystemPlatformService found through Sys.
 */
package com.tridium.platform;

import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.LocalSessionUtil;
import com.tridium.platform.daemon.PlatformSecurityManager;
import com.tridium.platform.tcpip.PlatformTcpIpManager;
import com.tridium.platform.time.PlatformTimeManager;

import java.security.AccessController;
import java.security.PrivilegedAction;

import javax.baja.platform.LocalPlatform;
import javax.baja.platform.security.PlatformSecurityConfigManager;
import javax.baja.platform.tcpip.TcpIpManager;
import javax.baja.platform.time.TimeManager;
import javax.baja.sys.Sys;

public class NiagaraLocalPlatform
    extends LocalPlatform
{
  private NiagaraLocalPlatform()
  {
  }

  public static LocalPlatform make()
  {
    return new NiagaraLocalPlatform();
  }

  @Override
  public TcpIpManager getTcpIpManager()
  {
    return tcpipMgr;
  }
  
  @Override
  public TimeManager getTimeManager()
  {
    return timeMgr;
  }
  
  @Override
  public PlatformSecurityConfigManager getSecurityConfigurationManager()
  {
    return platformSecurityConfigManager;
  }

  @Override
  public void restartNiagaraEnvironment()
  {
    ((BSystemPlatformService)Sys.getService(BSystemPlatformService.TYPE)).restartStation();
  }

  private PlatformTimeManager   timeMgr   = PlatformTimeManager.make();
  private PlatformTcpIpManager tcpipMgr  = PlatformTcpIpManager.make();
  /**
   * The local daemon session is fetched inside doPrivileged, so the lookup runs with this class's
   * own permissions rather than those of its callers.
   */
  private PlatformSecurityManager platformSecurityConfigManager =
    PlatformSecurityManager.make(AccessController.doPrivileged((PrivilegedAction<BDaemonSession>)LocalSessionUtil::getLocalSession));
}
