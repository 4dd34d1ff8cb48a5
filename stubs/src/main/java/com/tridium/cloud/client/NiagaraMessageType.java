// Stand-in for the cloud client module's message kinds (module absent).
package com.tridium.cloud.client;

public enum NiagaraMessageType
{
  alarm, history, hiPriPoint, loPriPoint, cmdResp
}
