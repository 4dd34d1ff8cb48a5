package com.tridium.ace.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Kinds of catalog slot entries. Only action has a named test (isAction); code needing any other
 * kind compares against the constants here.
 */
@NiagaraType
@NiagaraEnum(range = { @Range("unknown"), @Range("pId"), @Range("type"), @Range("length"), @Range("string"), @Range("config"), @Range("output"), @Range("action"), @Range("enumList"), @Range("enumRange"), @Range("fieldEditor"), @Range("min"), @Range("max"), @Range("units"), @Range("precision") })
public final class BAceSlotTypeEnum
  extends BFrozenEnum
{
  public static final BAceSlotTypeEnum unknown = new BAceSlotTypeEnum(0);
  public static final BAceSlotTypeEnum pId = new BAceSlotTypeEnum(1);
  public static final BAceSlotTypeEnum type = new BAceSlotTypeEnum(2);
  public static final BAceSlotTypeEnum length = new BAceSlotTypeEnum(3);
  public static final BAceSlotTypeEnum string = new BAceSlotTypeEnum(4);
  public static final BAceSlotTypeEnum config = new BAceSlotTypeEnum(5);
  public static final BAceSlotTypeEnum output = new BAceSlotTypeEnum(6);
  public static final BAceSlotTypeEnum action = new BAceSlotTypeEnum(7);
  public static final BAceSlotTypeEnum enumList = new BAceSlotTypeEnum(8);
  public static final BAceSlotTypeEnum enumRange = new BAceSlotTypeEnum(9);
  public static final BAceSlotTypeEnum fieldEditor = new BAceSlotTypeEnum(10);
  public static final BAceSlotTypeEnum min = new BAceSlotTypeEnum(11);
  public static final BAceSlotTypeEnum max = new BAceSlotTypeEnum(12);
  public static final BAceSlotTypeEnum units = new BAceSlotTypeEnum(13);
  public static final BAceSlotTypeEnum precision = new BAceSlotTypeEnum(14);
  public static final BAceSlotTypeEnum DEFAULT = unknown;

  // The same tag can occur in other ACE enums at other ordinals (string is 4 here and 12 in
  // BAcePrimitiveTypeEnum), so always resolve a tag through this enum's own range.
  public static BAceSlotTypeEnum make(int ordinal) { return (BAceSlotTypeEnum)DEFAULT.getRange().get(ordinal, false); }
  public static BAceSlotTypeEnum make(String tag) { return make(DEFAULT.getRange().tagToOrdinal(tag)); }

  private BAceSlotTypeEnum(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAceSlotTypeEnum.class);

  // An identity test is enough because frozen enum constants are singletons and make returns those
  // same instances.
  public boolean isAction() { return this == action; }
}
