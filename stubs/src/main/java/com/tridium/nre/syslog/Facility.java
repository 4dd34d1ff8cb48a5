// Stand-in for the runtime's syslog client (module absent): the syslog facilities, in their protocol order.
package com.tridium.nre.syslog;

public enum Facility
{
  kern, user, mail, daemon, auth, syslog, lpr, news, uucp, cron, security, ftp, ntp, logaudit, logalert, clock,
  local0, local1, local2, local3, local4, local5, local6, local7
}
