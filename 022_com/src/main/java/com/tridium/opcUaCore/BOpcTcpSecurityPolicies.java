package com.tridium.opcUaCore;

import java.io.IOException;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBitString;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Bit set of the OPC UA TCP security policies offered with the sign modes: Basic128Rsa15, Basic256 and Basic256Sha256.
 */
@NiagaraType
public final class BOpcTcpSecurityPolicies
  extends BBitString
{
  /**
   * The empty mask, with no policy offered; the support table below is also built from it.
   */
  public static final BOpcTcpSecurityPolicies DEFAULT = new BOpcTcpSecurityPolicies(0);

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOpcTcpSecurityPolicies.class);

  /** Factory method. */
  public static BOpcTcpSecurityPolicies make(int bits)
  {
    // intern() is applied so that equal masks can share a single instance.
    return (BOpcTcpSecurityPolicies) new BOpcTcpSecurityPolicies(bits).intern();
  }

  private BOpcTcpSecurityPolicies(int bits) { this.bits = bits; }

  public int getBits() { return bits; }

  @Override
  public boolean getBit(int ordinal) { return (bits & ordinal) != 0; }

  @Override
  public int[] getOrdinals() { return support.getOrdinals(); }

  @Override
  public String getTag(int ordinal) { return support.getTag(ordinal); }

  /** Ordinals are flag values and are ORed together. */
  @Override
  public BBitString getInstance(int[] ordinals)
  {
    // The flags are ORed together. Ordinals {2, 4} give mask 6 (basic256 plus basic256Sha256), and
    // an empty array gives 0.
    int mask = 0;
    for (int i = 0; i < ordinals.length; ++i) mask |= ordinals[i];
    return make(mask);
  }

  @Override
  public int hashCode() { return bits; }

  @Override
  public boolean equals(Object obj) { return obj instanceof BOpcTcpSecurityPolicies && ((BOpcTcpSecurityPolicies)obj).bits == bits; }

  /** Text form is lowercase hex of the mask. */
  @Override
  public String encodeToString() { return Integer.toHexString(bits); }

  @Override
  public BObject decodeFromString(String s) throws IOException
  {
    // Any parse failure, including null or non-hex text, is rethrown as IOException. "7" decodes
    // to all three policies.
    try { return make(Integer.parseInt(s, 16)); }
    catch (Exception e) { throw new IOException("Invalid bits: " + s); }
  }

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------+*/
//@formatter:off

/** Constant for bitwise flag. */
public static final int BASIC128_RSA15 = 1;

/** Constant for bitwise flag. */
public static final int BASIC256 = 2;

/** Constant for bitwise flag. */
public static final int BASIC256_SHA256 = 4;

/** Support to power the BBitString methods. */
private static BBitString.Support support = new BBitString.Support(BOpcTcpSecurityPolicies.DEFAULT);
static {
  support.add(BASIC128_RSA15, "basic128Rsa15");
  support.add(BASIC256, "basic256");
  support.add(BASIC256_SHA256, "basic256Sha256");
}

/** Actual bits of this bit string instance. */
private int bits;

//@formatter:on
/*+ ------------- END BAJA AUTO GENERATED CODE -------------+*/
}
