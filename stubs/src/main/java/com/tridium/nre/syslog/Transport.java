// Stand-in for the runtime's syslog client (module absent): the transports to a syslog server.
package com.tridium.nre.syslog;

public enum Transport
{
  udp, tcp, tls
}
