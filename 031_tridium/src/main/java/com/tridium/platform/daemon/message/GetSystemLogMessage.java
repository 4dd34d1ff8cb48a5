/*
 * Requests the system log, or a particular log when a name is given.
 */
package com.tridium.platform.daemon.message;

/**
 * Get system log message.
 */
public class GetSystemLogMessage extends DaemonMessage
{
  public GetSystemLogMessage()
  {
    this.targetLog = null;
  }

  public GetSystemLogMessage(String targetLog)
  {
    this.targetLog = targetLog;
  }

  public String getMessageString()
  {
    // A null or empty name gives plain systemlog; otherwise the name is appended as the log query
    // value, e.g. systemlog?log=x.
    if (targetLog == null || targetLog.length() == 0)
    {
      return "systemlog";
    }
    else
    {
      return "systemlog?log=" + targetLog;
    }
  }

  private final String targetLog;
}
