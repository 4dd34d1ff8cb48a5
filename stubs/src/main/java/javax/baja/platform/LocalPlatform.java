// Stand-in for the host framework's platform API (module absent): the managers of the platform this program runs on.
package javax.baja.platform;

import javax.baja.platform.security.PlatformSecurityConfigManager;
import javax.baja.platform.tcpip.TcpIpManager;
import javax.baja.platform.time.TimeManager;

public abstract class LocalPlatform
{
  public abstract TcpIpManager getTcpIpManager();

  public abstract TimeManager getTimeManager();

  public abstract PlatformSecurityConfigManager getSecurityConfigurationManager();

  public abstract void restartNiagaraEnvironment();
}
