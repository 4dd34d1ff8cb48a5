/*
 * Provides the fixed set of serial speeds from 300 to 38400 baud as a BBaudRate subtype, where
 * each member's ordinal is its speed in bits per second. Besides the generated constants,
 * instances and factories, getMbusCommsBaudRate maps each speed to its own int code in the range
 * 0xB8 to 0xBF. The same instance therefore serves both as a serial-port setting and as the source
 * of that code.
 */
package com.tridium.mbus.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.serial.BBaudRate;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BMbusBaudRate is a baud rate fixed-range enumeration.
 *
 */
@NiagaraType
@NiagaraEnum(
  range = 
  {
    @Range( value = "baud300", ordinal = BMbusBaudRate.BAUD_300 ),
    @Range( value = "baud600", ordinal = BMbusBaudRate.BAUD_600 ),
    @Range( value = "baud1200", ordinal = BMbusBaudRate.BAUD_1200 ),
    @Range( value = "baud2400", ordinal = BMbusBaudRate.BAUD_2400 ),
    @Range( value = "baud4800", ordinal = BMbusBaudRate.BAUD_4800 ),
    @Range( value = "baud9600", ordinal = BMbusBaudRate.BAUD_9600 ),
    @Range( value = "baud19200", ordinal = BMbusBaudRate.BAUD_19200 ),
    @Range( value = "baud38400", ordinal = BMbusBaudRate.BAUD_38400 )
  }  
)
public final class BMbusBaudRate
  extends BBaudRate
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@formatter:off*/

  //////////////////////////////////////////////////////////////////
  // Ordinals
  //////////////////////////////////////////////////////////////////
  
  public static final int BAUD_300 = 300;
  // Ordinals are the speeds themselves rather than positions, so make(9600) returns baud9600 and
  // make(5) matches no member.
  public static final int BAUD_600 = 600;
  public static final int BAUD_1200 = 1200;
  public static final int BAUD_2400 = 2400;
  public static final int BAUD_4800 = 4800;
  public static final int BAUD_9600 = 9600;
  public static final int BAUD_19200 = 19200;
  public static final int BAUD_38400 = 38400;

  //////////////////////////////////////////////////////////////////
  // Tag Ranges
  //////////////////////////////////////////////////////////////////

  public static final BMbusBaudRate baud300 = new BMbusBaudRate(BAUD_300);
  public static final BMbusBaudRate baud600 = new BMbusBaudRate(BAUD_600);
  public static final BMbusBaudRate baud1200 = new BMbusBaudRate(BAUD_1200);
  public static final BMbusBaudRate baud2400 = new BMbusBaudRate(BAUD_2400);
  public static final BMbusBaudRate baud4800 = new BMbusBaudRate(BAUD_4800);
  public static final BMbusBaudRate baud9600 = new BMbusBaudRate(BAUD_9600);
  public static final BMbusBaudRate baud19200 = new BMbusBaudRate(BAUD_19200);
  public static final BMbusBaudRate baud38400 = new BMbusBaudRate(BAUD_38400);

  //////////////////////////////////////////////////////////////////
  // Factories
  //////////////////////////////////////////////////////////////////
  
  public static BMbusBaudRate make(int ordinal)
  {
    // Both factories resolve against the range reached from baud300; make(String) expects a tag
    // such as "baud19200", not a number written as text.
    return (BMbusBaudRate)baud300.getRange().get(ordinal, false);
  }

  public static BMbusBaudRate make(String tag)
  {
    return (BMbusBaudRate)baud300.getRange().get(tag);
  }

  /** private constructor */
  private BMbusBaudRate(int ordinal) { super(ordinal); }     

  // 300 baud is the default, and getMbusCommsBaudRate also falls back to the 300-baud code.
  public static final BMbusBaudRate DEFAULT = baud300;  

////////////////////////////////////////////////////////////////
// Object
////////////////////////////////////////////////////////////////  

  @Override
  public Type getType() { return TYPE; } 
  public static final Type TYPE = Sys.loadType(BMbusBaudRate.class);

/*@formatter:on*/
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
  public int getMbusCommsBaudRate()
  {
    // Tests the eight members for equality in order of rising speed. The codes rise by one at each
    // step, from 0xB8 for 300 baud to 0xBF for 38400 baud. For example, baud4800 is the fifth
    // member and gives 0xB8 + 4 = 0xBC.
    if (this.equals(baud300))
    {
      return 0xB8;
    }
    else if (this.equals(baud600))
    {
      return 0xB9;
    }
    else if (this.equals(baud1200))
    {
      return 0xBA;
    }
    else if (this.equals(baud2400))
    {
      return 0xBB;
    }
    else if (this.equals(baud4800))
    {
      return 0xBC;
    }
    else if (this.equals(baud9600))
    {
      return 0xBD;
    }
    else if (this.equals(baud19200))
    {
      return 0xBE;
    }
    else if (this.equals(baud38400))
    {
      // A member added to the range needs its own branch here; otherwise it falls through to the
      // final else and gets the 300-baud code.
      return 0xBF;
    }
    else
    {
      //default to using 300 baud
      return 0xB8; 
    }
  }  
}
