// Stand-in for the runtime's syslog client (module absent): told of the syslog server connection and message queue.
package com.tridium.nre.syslog;

public interface ISyslogStatusListener
{
  void onSyslogServerConnectionStatusChanged(boolean isConnected, String details);

  void onSyslogMessageQueueChanged(int queueFullPercentage);
}
