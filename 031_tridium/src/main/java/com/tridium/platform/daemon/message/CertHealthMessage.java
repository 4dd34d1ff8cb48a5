package com.tridium.platform.daemon.message;

/**
 * CertHealthMessage asks the Daemon for information about the condition of the Certificate Manager and its Certificate Stores.
 *
 */
public class CertHealthMessage extends DaemonMessage
{
  
  public String getMessageString()
  {
    // This is a read-only query, so it keeps the base state-change behaviour.
    return("crypto?action=getCertHealth");
  }
  
}
