package com.tridium.nSnmp;

/**
 * A component that reaches its SNMP network.
 */
public interface IAccessNetwork
{
  /**
   * The SNMP network this component works through.
   */
  BSnmpNetwork snmpNet();
}
