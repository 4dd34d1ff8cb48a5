package com.tridium.provisioningNiagara.software;

import com.tridium.install.installable.LocalInstallableRegistry;
import com.tridium.provisioningNiagara.BNiagaraProvisioningChannel;

/**
 * The software registry a workbench sees of a supervisor, reached through the provisioning
 * channel of the session: the installables registered through it.
 */
public class ProvisioningRegistry
  extends LocalInstallableRegistry
{
  /**
   * Keeps the channel so code holding this registry can reach the provisioning channel of the
   * session it belongs to.
   */
  public ProvisioningRegistry(BNiagaraProvisioningChannel channel)
  {
    this.channel = channel;
  }

  public BNiagaraProvisioningChannel getChannel() { return channel; }

  private final BNiagaraProvisioningChannel channel;
}
