// Stand-in for the BACnet stack's trend log status event (BACnet module absent): the log-status bits of a log record.
package com.tridium.bacnet.datatypes;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BTrendEvent
  extends BSimple
{
  public static BTrendEvent make(int bits) { return new BTrendEvent(bits); }

  private BTrendEvent(int bits) { this.bits = bits; }

  public int getBits() { return bits; }

  public boolean equals(Object o) { return o instanceof BTrendEvent && ((BTrendEvent)o).bits == bits; }
  public int hashCode() { return bits; }
  public String encodeToString() { return String.valueOf(bits); }
  public BObject decodeFromString(String s) { return make(Integer.parseInt(s)); }

  public static final BTrendEvent DEFAULT = new BTrendEvent(0);
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTrendEvent.class);

  private final int bits;
}
