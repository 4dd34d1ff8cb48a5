/*
 * Frozen enum of eight border styles, none through outset, which BBorderFE uses to decide which
 * width and brush cells to show. The int constants give each ordinal and the static instances are
 * the enum values; make looks up an instance by ordinal or by tag.
 */
package com.tridium.workbench.fieldeditors.bajaui;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BBorderStyle represents a value for a border style.
 *
 */
@NiagaraType
@NiagaraEnum(
  range = {
    @Range("none"),
    @Range("solid"),
    @Range("dotted"),
    @Range("dashed"),
    @Range("groove"),
    @Range("ridge"),
    @Range("inset"),
    @Range("outset")
  }
)
public final class BBorderStyle extends BFrozenEnum  
{
  // These ordinals follow the @Range order, which maps each ordinal to its tag; BBorderFE passes
  // them to and from BBorder style ints unchanged.
  public static final int NONE   = 0;
  public static final int SOLID  = 1;
  public static final int DOTTED = 2;
  public static final int DASHED = 3;
  public static final int GROOVE = 4;
  public static final int RIDGE = 5;
  public static final int INSET = 6;
  public static final int OUTSET = 7;
  
  public static final BBorderStyle none   = new BBorderStyle(NONE);  
  public static final BBorderStyle solid  = new BBorderStyle(SOLID);
  public static final BBorderStyle dotted = new BBorderStyle(DOTTED);
  public static final BBorderStyle dashed = new BBorderStyle(DASHED);
  public static final BBorderStyle groove  = new BBorderStyle(GROOVE);
  public static final BBorderStyle ridge   = new BBorderStyle(RIDGE);
  public static final BBorderStyle inset   = new BBorderStyle(INSET); 
  public static final BBorderStyle outset = new BBorderStyle(OUTSET);

  
  // none, ordinal 0, is the default.
  public static final BBorderStyle DEFAULT = none;
  
  public static BBorderStyle make(int ordinal)
  {                                                    
    // Looks up through none's range, which holds every value of this type.
    return (BBorderStyle)none.getRange().get(ordinal, false);
  }
  
  // Tags are the names listed in @Range, such as "dashed".
  public static BBorderStyle make(String tag)
  {
    return (BBorderStyle)none.getRange().get(tag);
  }

  private BBorderStyle(int ordinal) { super(ordinal); }

///////////////////////////////////////////////////////////
// Type
///////////////////////////////////////////////////////////

  /**
   * Return the POA type.
   */
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBorderStyle.class);

}
