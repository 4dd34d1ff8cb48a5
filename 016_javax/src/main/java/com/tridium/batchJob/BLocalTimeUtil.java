/*
 * Adjusts BAbsTime values between time zones and decodes bog files so that timestamps keep the UTC
 * offset written in their text. decodeBogFile installs TYPE_RESOLVER, which returns the DEFAULT
 * instance in place of each BAbsTime the bog plugin creates. That instance's decodeFromString
 * parses ISO-style text into a BAbsTime whose zone is built from the encoded offset.
 * updateAbsTimeZone and getAdjustedTimeZone move a stored time into a target zone, keeping the
 * same instant, but only when the offsets differ. Of the BSimple codec methods, only string
 * decoding is implemented.
 */
package com.tridium.batchJob;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.file.BIFile;
import javax.baja.io.ValueDocDecoder;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.timezone.BTimeZone;

/**
 * BLocalTimeUtil holds helpers for adjusting the time zone of BAbsTime values.
 */
@NiagaraType
public final class BLocalTimeUtil extends BSimple
{

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

private BLocalTimeUtil() {}

////////////////////////////////////////////////////////////////
// Factory
////////////////////////////////////////////////////////////////

/**
 * Decode a bog file, using TYPE_RESOLVER to resolve the value types.
 */
public static BValue decodeBogFile(BIFile file)
    throws Exception
{
  // The plugin reads the given file, and the resolver is attached before the decoder is built, so
  // each value the plugin creates goes through TYPE_RESOLVER.newInstance.
  ValueDocDecoder.BogDecoderPlugin bogPlugin = new ValueDocDecoder.BogDecoderPlugin(file);
  bogPlugin.setTypeResolver(TYPE_RESOLVER);
  ValueDocDecoder decoder = new ValueDocDecoder(bogPlugin);
  return decoder.decodeDocument();
}

/**
 * Substitutes DEFAULT for BAbsTime instances created by the bog decoder plugin.
 */
public static final ValueDocDecoder.BogTypeResolver TYPE_RESOLVER =
    new ValueDocDecoder.BogTypeResolver()
    {
      @Override
      public BValue newInstance(ValueDocDecoder decoder, BComplex parent, String name, Property prop, String typeName)
      {
        // The base resolver builds the value first. The swap happens only for a BAbsTime made
        // under a plugin whose class is exactly BogDecoderPlugin, not a subclass of it.
        BValue instance = super.newInstance(decoder, parent, name, prop, typeName);
        if(instance instanceof BAbsTime && decoder.getPlugin().getClass() == ValueDocDecoder.BogDecoderPlugin.class)
        {
          // Returning DEFAULT means the slot's text is parsed by this class's decodeFromString,
          // which keeps the written offset as the value's zone.
          return DEFAULT;
        }
        return instance;
      }
    };

/**
 * Moves the BAbsTime held in prop into zone, keeping its instant. A null zone, or a zone whose
 * isNull is true, leaves the slot untouched. prop must hold a BAbsTime or the cast fails.
 */
public static void updateAbsTimeZone(BComponent obj, Property prop, BTimeZone zone)
{
  if(zone != null && !zone.isNull())
  {
    BAbsTime absTime = getAdjustedTimeZone((BAbsTime)obj.get(prop), zone);
    // The slot is cleared to NULL and a component space is synced before the final set, so the
    // adjusted time is written as a new change after that sync.
    obj.set(prop, BAbsTime.NULL);
    if(obj.getSpace() != null && obj.getSpace() instanceof BComponentSpace)
    {
      try
      {
        ((BComponentSpace)obj.getSpace()).sync();
      }
      catch(Exception e)
      {
        // The exception itself is not passed to the log, and the adjusted value is still set
        // below.
        LOGGER.log(Level.WARNING, "Exception occurred updating BAbsTime time zone");
      }
    }
    obj.set(prop, absTime);
  }
}

/**
 * Returns a new BAbsTime with the same millis in zone when the offsets differ, and otherwise the
 * original object. For example, a time in a +05:00 zone passed with a zone at offset 0 gives the
 * same instant at offset 0.
 */
public static BAbsTime getAdjustedTimeZone(BAbsTime time, BTimeZone zone)
{
  if(zone != null && !zone.isNull() && !hasEquivalentUtcOffset(time, zone))
  {
    time = BAbsTime.make(time.getMillis(), zone);
  }
  return time;
}

public static int getUtcOffset(BAbsTime timestamp)
{
  return timestamp.getTimeZone().getUtcOffset();
}

public static boolean hasEquivalentUtcOffset(BAbsTime timestamp, BTimeZone localTz)
{
  // Only the offset values are compared, so two differently named zones with equal offsets count
  // as equivalent and no conversion happens.
  return getUtcOffset(timestamp) == localTz.getUtcOffset();
}

/**
 * Binary decoding is not supported.
 */
public BObject decode(DataInput in)
        throws IOException
{
  throw new UnsupportedOperationException();
}

public BObject decodeFromString(String in)
        throws IOException
{
  return decodeString(in);
}

/**
 * Parses yyyy-MM-ddTHH:mm:ss, an optional fraction, then Z or a signed offset. The zone part is
 * required: reading past the seconds with no characters left throws an index error, which becomes
 * an IOException.
 */
private static BAbsTime decodeString(String str) throws IOException
{
  char[] cc = str.toCharArray();
  try
  {
    int i = 0;
    int year = (cc[i++] - '0') * 1000 + (cc[i++] - '0') * 100 + (cc[i++] - '0') * 10 + (cc[i++] - '0') * 1;
    if (cc[i++] != '-') throw new Exception();
    int mon = (cc[i++] - '0') * 10 + (cc[i++] - '0') * 1;
    if (cc[i++] != '-') throw new Exception();
    int day = (cc[i++] - '0') * 10 + (cc[i++] - '0') * 1;
    if (cc[i++] != 'T') throw new Exception();
    int hour = (cc[i++] - '0') * 10 + (cc[i++] - '0') * 1;
    if (cc[i++] != ':') throw new Exception();
    int min = (cc[i++] - '0') * 10 + (cc[i++] - '0') * 1;
    if (cc[i++] != ':') throw new Exception();
    int sec = (cc[i++] - '0') * 10 + (cc[i++] - '0') * 1;
    int ms = 0;
    
    // Fraction digits are scaled to milliseconds. ".89" gives 890, ".5" gives 500, and ".1234"
    // gives 123 with the 4 skipped.
    if (cc[i] == '.')
    {
      i++;
      ms = (cc[i++] - '0') * 100;
      if ('0' <= cc[i] && cc[i] <= '9') ms += (cc[i++] - '0') * 10;
      if ('0' <= cc[i] && cc[i] <= '9') ms += (cc[i++] - '0') * 1;
      // TODO there can be more than 3 decimals here; just ignoring the extra precision (1 microsecond) for now.
      while (i < cc.length && '0' <= cc[i] && cc[i] <= '9')
        i++;
    }
    
    int tzOff = 0;
    char sign = cc[i++];
    // sb builds the zone name from the offset as written. "+05:30" gives "UTC+05:30" and tzOff =
    // 5*3600000 + 30*60000 = 19800000. "-3" gives "UTC-3" and -10800000.
    StringBuilder sb = new StringBuilder("UTC");
    if (sign != 'Z')
    {
      if (sign == '+' || sign == '-')
      {
        sb.append(sign);
        sb.append(cc[i]);
        int hrOff = cc[i++] - '0';
        // the hour offset may have one or two digits
        if (i < cc.length && cc[i] != ':')
        {
          sb.append(cc[i]);
          hrOff = hrOff * 10 + cc[i++] - '0';
        }
        // Minutes are read only when text follows the hour, and then they must be ':' followed by
        // two digits. Otherwise minOff stays 0.
        int minOff = 0;
        if (i < cc.length)
        {
          if (cc[i++] != ':') throw new Exception();
          sb.append(':');
          sb.append(cc[i]);
          sb.append(cc[i + 1]);
          minOff = 10 * (cc[i++] - '0') + cc[i++] - '0';
        }
        tzOff = hrOff * 60 * 60 * 1000 + minOff * 60 * 1000;
        if (sign == '-') tzOff *= -1;
      }
      else throw new Exception();
    }
    // use the zone if it differs from UTC, otherwise just use UTC
    BTimeZone tz = tzOff == 0 ? BTimeZone.UTC : BTimeZone.make(sb.toString(), tzOff);

    // The calendar uses the parsed zone, so the fields are read as local time there. A zero
    // offset, including "+00:00", maps to BTimeZone.UTC.
    Calendar cal = new GregorianCalendar(tz.getJavaTimeZone());
    // Calendar months are zero-based, hence mon - 1.
    cal.set(year, mon - 1, day, hour, min, sec);
    // set(year, ...) leaves the millisecond field from the calendar's creation time, so it is
    // overwritten explicitly.
    cal.set(Calendar.MILLISECOND, ms);

    BAbsTime val = BAbsTime.make(cal.getTime().getTime(), tz);

    return val;
  }
  catch (Exception e) // not enough chars, null char, anything
  {
    // Any failure, including running off the end of the array, is reported with the whole input
    // string.
    throw new IOException("Invalid BAbsTime: " + str);
  }
}

public void encode(DataOutput out)
        throws IOException
{
  throw new UnsupportedOperationException();
}

public String encodeToString()
        throws IOException
{
  throw new UnsupportedOperationException();
}

public boolean equals(Object obj)
{
  // Equality is by identity, so an instance equals only itself.
  return this == obj;
}

public String toString(Context cx)
{
  // Falls back to the class name when no type is available.
  if (getType() != null) return getTypeDisplayName(cx);
  return getClass().getName();
}

////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////

public static final BLocalTimeUtil DEFAULT = new BLocalTimeUtil();
public Type getType() { return TYPE; }
public static final Type TYPE = Sys.loadType(BLocalTimeUtil.class);

private static final Logger LOGGER = Logger.getLogger("batchJob");

}
