/*
 * Fixed /niagara request for a new transaction with transaction info and PBE initialization,
 * flagged as state-changing.
 */
package com.tridium.platform.daemon.message;

public class InitializePBEMessage extends DaemonMessage
{
  @Override
  public String getMessageString()
  {
    return "/niagara" + "?transactioninfo=true&transaction=new&initializePBE=true";
  }

  @Override
  public boolean isStateChangeMessage()
  {
    return true;
  }
}
