/*
 * Builds qnx/ followed by the target log name as the request string, and reports itself as a
 * state-change message.
 */
package com.tridium.platform.daemon.message;

public class GetQnxSystemLogMessage extends DaemonMessage
{
  public GetQnxSystemLogMessage(String targetLog)
  {
    this.targetLog = targetLog;
  }

  @Override
  public String getMessageString()
  {
    return "qnx/" + targetLog;
  }

  @Override
  public boolean isStateChangeMessage()
  {
    return true;
  }

  private final String targetLog;
}
