/*
 * Builds the daemon request that aborts a file transaction by its id; the id is appended to the
 * query as given, without URL encoding, and the message reports itself as a state change.
 */
package com.tridium.platform.daemon.message;

/**                                        
 * AbortFileTransactionMessage
 *
 */
public class AbortFileTransactionMessage extends DaemonMessage
{      
  public AbortFileTransactionMessage(String pTransactionId)
  {
    transactionId = pTransactionId;
  }

  /////////////////////////////////////////////////////////////////
  // DaemonMessage
  /////////////////////////////////////////////////////////////////

  public String getMessageString()
  {
    return "/niagara?transaction=abort&transactionId=" + transactionId;
  }
  
  public boolean isStateChangeMessage() { return true; }
       
  String transactionId;
}
