// Stand-in for the LonWorks driver's utility command enum (driver module absent): the commands at the ordinals the utilities manager switches on (status 0, identify 2, file 3, dataStructs 4, reports 6, readMem 7), their subcommands after.
package com.tridium.lonworks.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum(range = { @Range(value = "status", ordinal = 0), @Range(value = "find", ordinal = 1), @Range(value = "identify", ordinal = 2), @Range(value = "file", ordinal = 3), @Range(value = "dataStructs", ordinal = 4), @Range(value = "other", ordinal = 5), @Range(value = "reports", ordinal = 6), @Range(value = "readMem", ordinal = 7), @Range(value = "clear", ordinal = 8), @Range(value = "wink", ordinal = 9), @Range(value = "reset", ordinal = 10), @Range(value = "setOnline", ordinal = 11), @Range(value = "setUnconfigured", ordinal = 12), @Range(value = "servicePin", ordinal = 13), @Range(value = "clearServicePin", ordinal = 14), @Range(value = "verify", ordinal = 15), @Range(value = "verifyChannels", ordinal = 16), @Range(value = "display", ordinal = 17), @Range(value = "networkSummary", ordinal = 18), @Range(value = "netmgmtSummary", ordinal = 19), @Range(value = "programIds", ordinal = 20), @Range(value = "selfDocumentation", ordinal = 21), @Range(value = "addressTable", ordinal = 22), @Range(value = "domainTable", ordinal = 23), @Range(value = "nvAliasTable", ordinal = 24), @Range(value = "nvConfig", ordinal = 25), @Range(value = "nvValue", ordinal = 26), @Range(value = "routeTables", ordinal = 27), @Range(value = "transmitErrors", ordinal = 28), @Range(value = "transmitErrorsNoClear", ordinal = 29), @Range(value = "recalcChecksum", ordinal = 30), @Range(value = "configStructure", ordinal = 31), @Range(value = "readOnlyStructure", ordinal = 32), @Range(value = "configTemplateFile", ordinal = 33), @Range(value = "configValueFile", ordinal = 34), @Range(value = "fileDirectory", ordinal = 35) })
public final class BUtilCommandEnum
  extends BFrozenEnum
{
  public static final BUtilCommandEnum status = new BUtilCommandEnum(0);
  public static final BUtilCommandEnum find = new BUtilCommandEnum(1);
  public static final BUtilCommandEnum identify = new BUtilCommandEnum(2);
  public static final BUtilCommandEnum file = new BUtilCommandEnum(3);
  public static final BUtilCommandEnum dataStructs = new BUtilCommandEnum(4);
  public static final BUtilCommandEnum other = new BUtilCommandEnum(5);
  public static final BUtilCommandEnum reports = new BUtilCommandEnum(6);
  public static final BUtilCommandEnum readMem = new BUtilCommandEnum(7);
  public static final BUtilCommandEnum clear = new BUtilCommandEnum(8);
  public static final BUtilCommandEnum wink = new BUtilCommandEnum(9);
  public static final BUtilCommandEnum reset = new BUtilCommandEnum(10);
  public static final BUtilCommandEnum setOnline = new BUtilCommandEnum(11);
  public static final BUtilCommandEnum setUnconfigured = new BUtilCommandEnum(12);
  public static final BUtilCommandEnum servicePin = new BUtilCommandEnum(13);
  public static final BUtilCommandEnum clearServicePin = new BUtilCommandEnum(14);
  public static final BUtilCommandEnum verify = new BUtilCommandEnum(15);
  public static final BUtilCommandEnum verifyChannels = new BUtilCommandEnum(16);
  public static final BUtilCommandEnum display = new BUtilCommandEnum(17);
  public static final BUtilCommandEnum networkSummary = new BUtilCommandEnum(18);
  public static final BUtilCommandEnum netmgmtSummary = new BUtilCommandEnum(19);
  public static final BUtilCommandEnum programIds = new BUtilCommandEnum(20);
  public static final BUtilCommandEnum selfDocumentation = new BUtilCommandEnum(21);
  public static final BUtilCommandEnum addressTable = new BUtilCommandEnum(22);
  public static final BUtilCommandEnum domainTable = new BUtilCommandEnum(23);
  public static final BUtilCommandEnum nvAliasTable = new BUtilCommandEnum(24);
  public static final BUtilCommandEnum nvConfig = new BUtilCommandEnum(25);
  public static final BUtilCommandEnum nvValue = new BUtilCommandEnum(26);
  public static final BUtilCommandEnum routeTables = new BUtilCommandEnum(27);
  public static final BUtilCommandEnum transmitErrors = new BUtilCommandEnum(28);
  public static final BUtilCommandEnum transmitErrorsNoClear = new BUtilCommandEnum(29);
  public static final BUtilCommandEnum recalcChecksum = new BUtilCommandEnum(30);
  public static final BUtilCommandEnum configStructure = new BUtilCommandEnum(31);
  public static final BUtilCommandEnum readOnlyStructure = new BUtilCommandEnum(32);
  public static final BUtilCommandEnum configTemplateFile = new BUtilCommandEnum(33);
  public static final BUtilCommandEnum configValueFile = new BUtilCommandEnum(34);
  public static final BUtilCommandEnum fileDirectory = new BUtilCommandEnum(35);
  public static final BUtilCommandEnum DEFAULT = other;

  public static BUtilCommandEnum make(int ordinal) { return (BUtilCommandEnum)BEnumRange.make(TYPE).get(ordinal, false); }

  private BUtilCommandEnum(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUtilCommandEnum.class);
}
