// Stand-in for the host framework's prefixed-logging contract (framework core absent): an object that names itself in its log lines.
package com.tridium.util;

public interface IPrefixLoggable
{
  /** The text put before each log line of the object. */
  String identifierForLogs();
}
