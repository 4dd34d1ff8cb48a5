// Stand-in for the host framework's JAAS configuration of a scheme (authentication module absent): one login module with its flag and options.
package com.tridium.authn;

import java.util.Map;

import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;

public class NiagaraLoginConfiguration
  extends Configuration
{
  public NiagaraLoginConfiguration(String loginModuleClass, AppConfigurationEntry.LoginModuleControlFlag flag, Map<String, ?> options)
  {
    entry = new AppConfigurationEntry(loginModuleClass, flag, options);
  }

  @Override
  public AppConfigurationEntry[] getAppConfigurationEntry(String name)
  {
    return new AppConfigurationEntry[] { entry };
  }

  private final AppConfigurationEntry entry;
}
