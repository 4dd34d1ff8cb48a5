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
 * It supports the value of Anonymous, User Name/Password, and/or Certificates.
 *
 */
@NiagaraType

public final class BOpcUserAuthenticationMethods
  extends BBitString
{
    /** Default value instance (Username/Password only). */
    public static final BOpcUserAuthenticationMethods DEFAULT = new BOpcUserAuthenticationMethods(BOpcUserAuthenticationMethods.USERNAME_PSW);

    /**
     * Each instance reports this class's registered type, so decoding and display resolve to this
     * bit string.
     */
    @Override 
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BOpcUserAuthenticationMethods.class);

    /** Factory method. */
    public static BOpcUserAuthenticationMethods make(boolean v)
    {
      // ALL is the Username/Password-only default, so make(true) gives that single method, not
      // every flag.
      if (v) return ALL;
      else return EMPTY;
    }

    /** Factory method. */
    public static BOpcUserAuthenticationMethods make(int bits)
    {
      // These checks hand back the shared constants for their values. Since ALL.bits is 2, make(2)
      // returns ALL itself.
      if (bits == ALL.bits) return ALL;
      if (bits == EMPTY.bits) return EMPTY;
      // Other masks are interned, so equal masks share one instance. Unknown bits are kept as
      // given, e.g. make(8) holds bits 8 with no tag.
      return (BOpcUserAuthenticationMethods) new BOpcUserAuthenticationMethods(bits).intern();
    }

    /**
     * Private so callers go through make, which keeps the constants shared.
     */
    private BOpcUserAuthenticationMethods(int bits) { this.bits = bits; }

    public int getBits() { return bits; }

    /** Get if the specified authentication method is itemized. */
    public boolean includes(int mode) { return (bits & mode) != 0; }

    /** Get if the specified authentication method is itemized. */
    @Override
    public boolean getBit(int ordinal) { return (bits & ordinal) != 0; }

    /** Get if the authentication method for the specified tag is itemized. */
    @Override
    public boolean getBit(String tag) { return getBit(tagToOrdinal(tag)); }

    /**
     * Tag and ordinal lookups delegate to the shared support table filled in by the static block.
     */
    @Override public int[] getOrdinals() { return support.getOrdinals(); }

    @Override
    public boolean isOrdinal(int ordinal) { return support.isOrdinal(ordinal); }

    @Override public String getTag(int ordinal) { return support.getTag(ordinal); }

    @Override
    public String getDisplayTag(int ordinal, Context cx) { return support.getDisplayTag(ordinal, cx); }

    /**
     * Ordinals here are the flag values themselves, so they are ORed, not shifted. For example {1,
     * 4} gives mask 5 (Anonymous and Certificate).
     */
    @Override
    public BBitString getInstance(int[] ordinals)
    {
      int mask = 0;
      for (int i = 0; i < ordinals.length; ++i) mask |= ordinals[i];
      return BOpcUserAuthenticationMethods.make(mask);
    }

    @Override
    public boolean isTag(String tag) { return support.isTag(tag); }

    @Override
    public int tagToOrdinal(String tag) { return support.tagToOrdinal(tag); }

    @Override
    public boolean isEmpty() { return bits == 0; }

    /**
     * This is true only when bits equal ALL.bits, which is 2. A mask of 7 with all three flags set
     * returns false.
     */
    public boolean isAllPolicies() { return bits == ALL.bits; }

    @Override
    public String getEmptyTag() { return "none"; }

    /**
     * hashCode and equals use only the bits, matching the interning in make.
     */
    @Override
    public int hashCode() { return bits; }

    @Override
    public boolean equals(Object obj)
    {
      if (obj instanceof BOpcUserAuthenticationMethods) return ((BOpcUserAuthenticationMethods)obj).bits == bits;
      return false;
    }

    /**
     * Binary form is the raw 32-bit mask; decode goes back through make to restore shared
     * instances.
     */
    @Override
    public void encode(DataOutput out)
      throws IOException { out.writeInt(bits); }

    public BObject decode(DataInput in)
      throws IOException { return BOpcUserAuthenticationMethods.make(in.readInt()); }

    /**
     * Text form is lowercase hex without prefix, e.g. mask 6 encodes as "6".
     */
    @Override
    public String encodeToString() { return  Integer.toHexString(bits); }

    @Override
    public BObject decodeFromString(String s) throws IOException
    {
      // Any parse failure, including null or non-hex text, is rethrown as IOException naming the
      // input.
      try { return BOpcUserAuthenticationMethods.make(Integer.parseInt(s, 16)); }
      catch (Exception e) { throw new IOException("Invalid bits: " + s); }
    }

    @Override
    public String toString(Context cx)
    {
      // An empty mask prints as "{}" rather than the "none" empty tag.
      if (bits == 0) return "{}";

      StringBuilder s = new StringBuilder();

      s.append('{');
      // Tags print in fixed flag order. Each is followed by a space, so mask 5 prints as
      // "{Anonymous Certificate }" with the display tags.
      if (includes(BOpcUserAuthenticationMethods.ANONYMOUS))
        { s.append(support.getDisplayTag(BOpcUserAuthenticationMethods.ANONYMOUS, cx)); s.append(" "); }
      if (includes(BOpcUserAuthenticationMethods.USERNAME_PSW))
       { s.append(support.getDisplayTag(BOpcUserAuthenticationMethods.USERNAME_PSW, cx)); s.append(" "); }
      if (includes(BOpcUserAuthenticationMethods.CERTIFICATE))
       { s.append(support.getDisplayTag(BOpcUserAuthenticationMethods.CERTIFICATE, cx)); s.append(" "); }
      s.append('}');
      return s.toString();
    }

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------+*/
//@formatter:off

/** Constant for bitwise flag. */
public static final int ANONYMOUS = 1;
/** Constant for bitwise flag. */
public static final BOpcUserAuthenticationMethods annonymous = (BOpcUserAuthenticationMethods)  new BOpcUserAuthenticationMethods(ANONYMOUS).intern();

/** Constant for bitwise flag. */
public static final int USERNAME_PSW = 2;
/** Constant for bitwise flag. */
public static final BOpcUserAuthenticationMethods usernamePsw = (BOpcUserAuthenticationMethods)  new BOpcUserAuthenticationMethods(USERNAME_PSW).intern();

/** Constant for bitwise flag. */
public static final int CERTIFICATE = 4;
/** Constant for bitwise flag. */
public static final BOpcUserAuthenticationMethods certificate = (BOpcUserAuthenticationMethods)  new BOpcUserAuthenticationMethods(CERTIFICATE).intern();

/** A BOpcUserAuthenticationMethods instance that has no flags set. */
public static final BOpcUserAuthenticationMethods EMPTY = new BOpcUserAuthenticationMethods(0);

/** The BOpcUserAuthenticationMethods instance returned by make(true); same as the default value. */
public static final BOpcUserAuthenticationMethods ALL = BOpcUserAuthenticationMethods.DEFAULT;

/** Support to power the BBitString methods. */
private static BBitString.Support support = new BBitString.Support(BOpcUserAuthenticationMethods.DEFAULT);
static {
  // Tag names are the keys used by isTag and tagToOrdinal.
  support.add(ANONYMOUS, "Anonymous");
  support.add(USERNAME_PSW, "Username/Password");
  support.add(CERTIFICATE, "Certificate");
}

/** Actual bits of this bit string instance. */
private int bits;


//@formatter:on
/*+ ------------- END BAJA AUTO GENERATED CODE -------------+*/
}
