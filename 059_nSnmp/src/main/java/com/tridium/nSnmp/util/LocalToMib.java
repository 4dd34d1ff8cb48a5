package com.tridium.nSnmp.util;

import com.tridium.nSnmp.BSnmpAgent;
import com.tridium.nSnmp.datatypes.BCreateMibParameters;
import com.tridium.nSnmp.datatypes.BSnmpVersions;
import com.tridium.nSnmp.enums.BSnmpVariableTypeEnum;
import com.tridium.nSnmp.export.BISnmpExportFolder;
import com.tridium.nSnmp.export.BSnmpExportObject;

import javax.baja.sys.BComponent;

/**
 * Writes the agent's exports as a MIB module (SMIv1 or SMIv2): one node for the station under
 * the enterprise, one per export folder and one scalar OBJECT-TYPE per exported point.
 */
public final class LocalToMib
{
  public static String createMib(BSnmpAgent agent, BCreateMibParameters p)
  {
    // Any version other than v2 writes SMIv1 keywords for imports, syntax, access and status.
    boolean v2 = p.getVersion() == BSnmpVersions.v2;
    String base = agent.getExports().getBaseOid();
    // An enterprise of zero or less falls back to the last arc of the exports' base OID; e.g. base
    // 1.3.6.1.4.1.5000 gives 5000.
    int enterprise = p.getEnterprise() > 0 ? p.getEnterprise() : SnmpUtil.getIndex(base);
    // The module name is the file name up to its first dot, upper-cased, with anything but
    // letters, digits and hyphens turned into a hyphen; e.g. "my station.mib" gives "MY-STATION".
    String module = p.getFileName().replaceAll("\\..*$", "").toUpperCase().replaceAll("[^A-Z0-9-]", "-");
    StringBuilder sb = new StringBuilder();
    sb.append(module).append(" DEFINITIONS ::= BEGIN\n\nIMPORTS\n");
    sb.append(v2 ? "  enterprises, OBJECT-TYPE, MODULE-IDENTITY, Integer32, Counter32, Gauge32, TimeTicks, Counter64, IpAddress\n    FROM SNMPv2-SMI;\n\n"
      : "  enterprises, IpAddress, Counter, Gauge, TimeTicks FROM RFC1155-SMI\n  OBJECT-TYPE FROM RFC-1212;\n\n");
    // Folders and points are placed relative to this node, so their arcs are taken from their OIDs
    // below the base OID.
    sb.append("station OBJECT IDENTIFIER ::= { enterprises ").append(enterprise).append(" }\n\n");
    write(sb, agent.getExports(), base, "station", v2);
    sb.append("END\n");
    return sb.toString();
  }

  /**
   * Writes depth first, each folder's node before its contents, so every parent descriptor is
   * defined before it is used. Children that are neither exports nor export folders are skipped
   * and not descended into.
   */
  private static void write(StringBuilder sb, BComponent container, String parentOid, String parentName, boolean v2)
  {
    for (BComponent c : container.getChildComponents())
    {
      if (c instanceof BSnmpExportObject)
      {
        BSnmpExportObject e = (BSnmpExportObject)c;
        String name = name(e.getName());
        sb.append(name).append(" OBJECT-TYPE\n    SYNTAX ").append(syntax(e.getVariableType(), v2))
          .append(v2 ? "\n    MAX-ACCESS " : "\n    ACCESS ").append(e.isSettablePoint() ? "read-write" : "read-only")
          .append(v2 ? "\n    STATUS current" : "\n    STATUS mandatory")
          .append("\n    DESCRIPTION \"").append(e.getObjectOrd()).append("\"\n    ::= { ").append(parentName).append(' ')
          .append(arc(e.getObjectIdentifier(), parentOid)).append(" }\n\n");
      }
      else if (c instanceof BISnmpExportFolder)
      {
        String oid = ((BISnmpExportFolder)c).getObjectIdentifier();
        String name = name(c.getName());
        sb.append(name).append(" OBJECT IDENTIFIER ::= { ").append(parentName).append(' ').append(arc(oid, parentOid)).append(" }\n\n");
        // The folder's children are placed under the folder's own OID and descriptor.
        write(sb, c, oid, name, v2);
      }
    }
  }

  /** The arcs of the OID below its parent's OID. */
  private static String arc(String oid, String parentOid)
  {
    return oid.startsWith(parentOid + ".") ? oid.substring(parentOid.length() + 1).replace('.', ' ') : oid.replace('.', ' ');
  }

  /** A MIB descriptor: letters and digits, starting with a lower-case letter. */
  private static String name(String slotName)
  {
    // Drops escapes written as $ and two hex digits, then anything but letters and digits; e.g.
    // "Zone$201 Temp" gives "Zone1Temp", then "zone1Temp".
    String s = slotName.replaceAll("\\$[0-9a-fA-F]{2}|[^A-Za-z0-9]", "");
    // An empty or digit-first result gets an x prefix, so "1st" becomes "x1st".
    if (s.isEmpty() || !Character.isLetter(s.charAt(0))) s = "x" + s;
    return Character.toLowerCase(s.charAt(0)) + s.substring(1);
  }

  private static String syntax(BSnmpVariableTypeEnum t, boolean v2)
  {
    switch (t.getOrdinal())
    {
      case BSnmpVariableTypeEnum.STRING_TYPE: return "OCTET STRING";
      case BSnmpVariableTypeEnum.COUNTER: return v2 ? "Counter32" : "Counter";
      case BSnmpVariableTypeEnum.GAUGE: return v2 ? "Gauge32" : "Gauge";
      case BSnmpVariableTypeEnum.TIMETICKS: return "TimeTicks";
      // SMIv1 has no 64-bit counter, so these exports are declared as Counter there.
      case BSnmpVariableTypeEnum.COUNTER_64: return v2 ? "Counter64" : "Counter";
      case BSnmpVariableTypeEnum.IP_ADDRESS: return "IpAddress";
      case BSnmpVariableTypeEnum.OID: return "OBJECT IDENTIFIER";
      // Every other ordinal is declared as an integer.
      default: return v2 ? "Integer32" : "INTEGER";
    }
  }
}
