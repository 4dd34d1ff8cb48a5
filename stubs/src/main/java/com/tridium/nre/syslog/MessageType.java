// Stand-in for the runtime's syslog client (module absent): the syslog message formats.
package com.tridium.nre.syslog;

public enum MessageType
{
  bsd, ietf
}
