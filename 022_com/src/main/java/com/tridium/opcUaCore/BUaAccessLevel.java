package com.tridium.opcUaCore;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBitString;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Bit set of OPC UA access level flags: read, write, history read and history write.
 *
 */
@NiagaraType
public final class BUaAccessLevel
  extends BBitString
{
    /** Default value instance. */
    public static final BUaAccessLevel DEFAULT = new BUaAccessLevel(0);

    /**
     * Each instance reports this class's registered type for encoding and display.
     */
    @Override 
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BUaAccessLevel.class);

    /** Factory method. */
    public static BUaAccessLevel make(boolean v)
    {
      // ALL here is mask 15, so make(true) sets read, write, history read and history write.
      if (v) return ALL;
      return EMPTY;
    }

    /** Factory method. */
    public static BUaAccessLevel make(int bits)
    {
      // Returns the shared constants for 15 and 0. Any other mask, e.g. 3 (read and write), is
      // interned so equal masks share one instance.
      if (bits == ALL.bits) return ALL;
      if (bits == EMPTY.bits) return EMPTY;
      return (BUaAccessLevel) new BUaAccessLevel(bits).intern();
    }

    /**
     * Private so instances come only from make and the constants.
     */
    private BUaAccessLevel(int bits) { this.bits = bits; }

    public int getBits() { return bits; }

    /** Get if the specified access level flag is set. */
    public boolean includes(int mode) { return (bits & mode) != 0; }

    /** Get if the specified access level flag is set. */
    @Override
    public boolean getBit(int ordinal) { return (bits & ordinal) != 0; }

    /** Get if the access level flag for the specified tag is set. */
    @Override
    public boolean getBit(String tag) { return getBit(tagToOrdinal(tag)); }

    /**
     * Lookups delegate to the support table, whose default is DEFAULT with no flags set.
     */
    @Override public int[] getOrdinals() { return support.getOrdinals(); }

    @Override
    public boolean isOrdinal(int ordinal) { return support.isOrdinal(ordinal); }

    @Override public String getTag(int ordinal) { return support.getTag(ordinal); }

    @Override
    public String getDisplayTag(int ordinal, Context cx) { return support.getDisplayTag(ordinal, cx); }

    /**
     * Ordinals are flag values and are ORed together. For example {1, 8} gives mask 9 (rd and
     * hWr).
     */
    @Override
    public BBitString getInstance(int[] ordinals)
    {
      int mask = 0;
      for (int i = 0; i < ordinals.length; ++i) mask |= ordinals[i];
      return BUaAccessLevel.make(mask);
    }

    @Override
    public boolean isTag(String tag) { return support.isTag(tag); }

    @Override
    public int tagToOrdinal(String tag) { return support.tagToOrdinal(tag); }

    @Override
    public boolean isEmpty() { return bits == 0; }

    /**
     * This is true only when all four flags are set (bits 15), not when any one flag is set.
     */
    public boolean isModes() { return bits == ALL.bits; }

    @Override
    public String getEmptyTag() { return "none"; }

    /**
     * hashCode and equals use only the bits, matching the interning done by make.
     */
    @Override
    public int hashCode() { return bits; }

    @Override
    public boolean equals(Object obj)
    {
      if (obj instanceof BUaAccessLevel) return ((BUaAccessLevel)obj).bits == bits;
      return false;
    }

    /**
     * Binary form is the raw int mask; decode restores instances through make.
     */
    @Override
    public void encode(DataOutput out)
      throws IOException { out.writeInt(bits); }

    @Override
    public BObject decode(DataInput in)
      throws IOException { return BUaAccessLevel.make(in.readInt()); }

    /**
     * Text form is lowercase hex, e.g. mask 15 encodes as "f".
     */
    @Override
    public String encodeToString() { return  Integer.toHexString(bits); }

    @Override
    public BObject decodeFromString(String s) throws IOException
    {
      // Parse errors of any kind surface as IOException carrying the bad text.
      try { return BUaAccessLevel.make(Integer.parseInt(s, 16)); }
      catch (Exception e) { throw new IOException("Invalid bits: " + s); }
    }

    @Override
    public String toString(Context cx)
    {
      // An empty mask prints as "{}" rather than the "none" tag.
      if (bits == 0) return "{}";

      StringBuilder s = new StringBuilder();

      // A space goes before every tag after the first, since length above 1 means a tag already
      // follows the brace. Mask 3 prints "{rd wr}" using display tags.
      s.append('{');
      if (includes(BUaAccessLevel.RD))
        { if (s.length() > 1) { s.append(" "); } s.append(support.getDisplayTag(BUaAccessLevel.RD, cx)); }
      if (includes(BUaAccessLevel.WR))
      { if (s.length() > 1) { s.append(" "); } s.append(support.getDisplayTag(BUaAccessLevel.WR, cx)); }
      if (includes(BUaAccessLevel.HIST_RD))
      { if (s.length() > 1) { s.append(" "); } s.append(support.getDisplayTag(BUaAccessLevel.HIST_RD, cx)); }
      if (includes(BUaAccessLevel.HIST_WR))
      { if (s.length() > 1) { s.append(" "); } s.append(support.getDisplayTag(BUaAccessLevel.HIST_WR, cx)); }
      s.append('}');
      return s.toString();
    }

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------+*/
//@formatter:off

/** Constant for bitwise flag. */
public static final int RD = 1;
/** Constant for bitwise flag. */
public static final BUaAccessLevel rd = (BUaAccessLevel)  new BUaAccessLevel(RD).intern();

/** Constant for bitwise flag. */
public static final int WR = 2;
/** Constant for bitwise flag. */
public static final BUaAccessLevel wr = (BUaAccessLevel)  new BUaAccessLevel(WR).intern();

/** Constant for bitwise flag. */
public static final int HIST_RD = 4;
/** Constant for bitwise flag. */
public static final BUaAccessLevel hRd = (BUaAccessLevel)  new BUaAccessLevel(HIST_RD).intern();

/** Constant for bitwise flag. */
public static final int HIST_WR = 8;
/** Constant for bitwise flag. */
public static final BUaAccessLevel hWr = (BUaAccessLevel)  new BUaAccessLevel(HIST_WR).intern();

/** A BUaAccessLevel instance that has no flags set. */
public static final BUaAccessLevel EMPTY = new BUaAccessLevel(0);

/** A BUaAccessLevel instance that has all flags set. */
public static final BUaAccessLevel ALL = new BUaAccessLevel(15);

/** Support to power the BBitString methods. */
private static BBitString.Support support = new BBitString.Support(BUaAccessLevel.DEFAULT);
static {
  // These tags are the names accepted by isTag and tagToOrdinal; ordinals are the flag values 1,
  // 2, 4 and 8.
  support.add(RD, "rd");
  support.add(WR, "wr");
  support.add(HIST_RD, "hRd");
  support.add(HIST_WR, "hWr");
}

/** Actual bits of this bit string instance. */
private int bits;


//@formatter:on
/*+ ------------- END BAJA AUTO GENERATED CODE -------------+*/
}
