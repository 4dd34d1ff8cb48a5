/*
 * Parses and holds an alert threshold written as a number followed by a unit (hours, minutes,
 * seconds, millis or occurrences). The number is kept as the quantity, the unit as an integer
 * mode, and the normalized text as the value. make lowercases the input, calls getIdx to split the
 * number from the unit and getMode to pick the mode. encode, encodeToString and toString write the
 * value back out, and decode runs it through make again. equals and hashCode compare only that
 * text, and isAlert compares a measured amount with the quantity, which convertMillis puts into
 * the same unit.
 */
package com.norderio.analytics.alert;

import com.norderio.analytics.util.Utils;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.bajax.analytics.AnalyticConstants;

/**
 * Alert threshold made of a quantity and a unit, encoded as text such as "10 minutes".
 */
@NiagaraType
public final class BAlertMode
  extends BSimple
  implements AnalyticConstants
{
  private BAlertMode()
  {
  }
  private BAlertMode(String quantity, int mode, String value) {
    this.quantity = quantity;
    this.mode = mode;
    this.value = value;
  }

  // Converts a duration in milliseconds to the unit of this mode.
  public double convertMillis(long millis) 
  {
    double ms = (double)millis;
    // Divides by the length of one unit in milliseconds, so 90000 ms in minutes mode gives 1.5;
    // the occurrences and millis modes return the count unchanged.
    switch(mode)
    {
      case MODE_HOURS: return (ms/3600000.0);
      case MODE_MINUTES: return (ms/60000.0);
      case MODE_SECONDS: return (ms/1000.0);
      default: return ms;
    }
  }
  public BObject decode(DataInput in)
    throws IOException
  {
    // Reparses the text that encode wrote, so "null" and "default" come back as the shared NULL
    // and DEFAULT instances.
    return make(in.readUTF());
  }
  public BObject decodeFromString(String s)
  {
    return make(s);
  }
  public void encode(DataOutput out)
    throws IOException
  {
    out.writeUTF(value);
  }
  public String encodeToString()
  {
    return value;
  }
  public boolean equals(Object obj)
  {
    // Only the value text decides equality and the hash, so the quantity and mode fields are never
    // compared directly.
    if (obj instanceof BAlertMode)
    {
      BAlertMode other = (BAlertMode)obj;
      return value.equals(other.value);
    }

    return false;
  }
  public int getMode()
  {
    return mode;
  }
  
  public String getModeString() {

    switch(mode)
    {
      case MODE_HOURS:       return STR_HOURS;
      case MODE_MILLIS:      return STR_MILLIS;
      case MODE_MINUTES:     return STR_MINUTES;
      case MODE_OCCURRENCES: return STR_OCCURRENCES;
      case MODE_SECONDS:     return STR_SECONDS;
      default: throw new IllegalStateException(Utils.lex("unknownMode") + ": " + mode);
    }
  }
  public String getQuantity()
  {
    return quantity;
  }
  public int hashCode()
  {
    return value.hashCode();
  }
  public boolean isAlert(double amount)
  {
    // Parses quantity on each call and alerts at or above it: quantity "2.5" alerts for 2.5 but
    // not for 2.4, NULL alerts for any amount of 0 or more, and DEFAULT alerts from 1.
    return amount >= Double.valueOf(quantity);
  }
  public boolean isNull()
  {
    if (this == NULL)
      return true;
    return false;
  }
  public boolean isRuntime()
  {
    return mode != MODE_OCCURRENCES;
  }
  public static BAlertMode make(String s) {

    // These keywords are matched before lowercasing, so only these exact spellings return the
    // shared instances.
    if (s.equals("null"))
      return NULL;
    if (s.equals("default"))
      return DEFAULT;
    s = s.toLowerCase();
    
    // The input must name a unit: with none, getIdx passes -1 to substring and a
    // StringIndexOutOfBoundsException is thrown; a non-numeric prefix makes parseInt throw
    // NumberFormatException.
    int idx = getIdx(s);
    int mode = getMode(s);
    
    // For "5 minutes", idx is 2, so code is "5", value is "minutes" and codeValue is "5 minutes".
    String code = s.substring(0, idx);
    code = code.trim();
    String value = s.substring(idx, s.length());
    String codeValue = code + " " + value;

    if (mode == MODE_HOURS) {
    return new BAlertMode(code, MODE_HOURS, codeValue);
    } else if (mode == MODE_MILLIS) {
      return new BAlertMode(code, MODE_MILLIS, codeValue);
    } else if (mode == MODE_MINUTES) {
      return new BAlertMode(code, MODE_MINUTES, codeValue);
    } else if (mode == MODE_OCCURRENCES) {
      // occurrences drop the fractional part from the encoded value
      if ((codeValue.contains("."))) {
          String occurrencesValue = "";
        // For "2.5 occurrences", the text is cut at the first '.' in s, so the stored value
        // becomes "2 occurrences" while the quantity stays "2.5" for isAlert.
        occurrencesValue = codeValue.substring(0, (s.indexOf(".")));
        occurrencesValue = occurrencesValue + " " + value;
        return new BAlertMode(code, MODE_OCCURRENCES, occurrencesValue);
      }
    return new BAlertMode(code, MODE_OCCURRENCES, codeValue);
    } else if (mode == MODE_SECONDS) {
      return new BAlertMode(code, MODE_SECONDS, codeValue);
    }
  throw new IllegalArgumentException(codeValue);
  }
  
  // Returns the index where the unit name starts.
  private static int getIdx(String s)
  {
    
     int idx = -1;
    // Units are searched in the order hours, minutes, occurrences, seconds, millis, and the first
    // one found sets idx.
    idx = s.indexOf(STR_HOURS.trim().toLowerCase());
    if (idx == -1)
      idx = s.indexOf(STR_MINUTES.trim().toLowerCase());
    if (idx == -1)
      idx = s.indexOf(STR_OCCURRENCES.trim().toLowerCase());
    if (idx == -1)
      idx = s.indexOf(STR_SECONDS.trim().toLowerCase());
    if (idx == -1)
      idx = s.indexOf(STR_MILLIS.trim().toLowerCase());

    int code = 0;
    String index = "";

    index = (s.substring(0, idx)) ;
    index = index.toString().trim();


        // code is the whole number for an integer prefix, or one more than the prefix length for a
        // decimal one ("2.5" gives 4); only the check below reads it.
        if (index.contains(".")) {

            index = index.toString().trim();
            for (int i = 0; i <= index.length(); i++) {
              code ++;
            }         

        } else {
        code = Integer.parseInt(s.substring(0, idx).toString().trim()); 

        }
        
    if ((idx > -1) && (code >= 10) && s.contains(" "))
      idx -= 1;         // step back over the separating space
    return idx;
  }

  // Returns the mode matching the unit name in s; millis when no other unit is found.
  public static int getMode(String s) {

    // Each test needs the unit at an index above 0, so a unit name at the very start of s is not
    // matched here.
    if (s.indexOf(STR_HOURS.trim().toLowerCase()) > 0)
    {
      return MODE_HOURS;
    }

    if (s.indexOf(STR_MINUTES.trim().toLowerCase()) > 0)
    {
      return MODE_MINUTES;
    }

    if (s.indexOf(STR_OCCURRENCES.trim().toLowerCase()) > 0)
    {
      return MODE_OCCURRENCES;
    }
    
    if (s.indexOf(STR_SECONDS.trim().toLowerCase()) > 0)
    {
      return MODE_SECONDS;
    }

    return MODE_MILLIS;
  }

  public String toString(Context cx) {

    return value;
  }
  
  /**
   * These mode codes are what convertMillis and getModeString switch on; they differ from the
   * BAlertWeight ordinals (hours is 0 here and 4 there).
   */
  public static final int MODE_HOURS       = 0;
  @Deprecated
  public static final int MODE_MILLIS      = 1;
  public static final int MODE_MINUTES     = 2;
  public static final int MODE_OCCURRENCES = 3;
  public static final int MODE_SECONDS     = 4;

  public static final String STR_HOURS       = "hours";
  @Deprecated
  public static final String STR_MILLIS      = "millis";
  public static final String STR_MINUTES     = "minutes";
  public static final String STR_OCCURRENCES = "occurrences";
  public static final String STR_SECONDS     = "seconds";
  
  /**
   * The texts "default" and "null" are what make maps back to these same instances.
   */
  public static final BAlertMode DEFAULT = new BAlertMode("1", MODE_OCCURRENCES, "default");
  public static final BAlertMode NULL = new BAlertMode("0", MODE_OCCURRENCES, "null");

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlertMode.class);

  /**
   * Only the no-argument constructor leaves this default in place; the other constructor always
   * assigns mode.
   */
  private int mode = MODE_OCCURRENCES;
  private String quantity;
  private String value;
}
