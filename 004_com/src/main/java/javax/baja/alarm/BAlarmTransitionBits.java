package javax.baja.alarm;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BAlarmTransitionBits is the set of source state transitions (to offnormal, to fault, to normal,
 * to alert) that a setting applies to.
 */
@NiagaraType
public final class BAlarmTransitionBits
  extends BSimple
{
  /**
   * Bit i of the mask is named by NAMES[i], so these values must stay 1 << index. Encoding and
   * decoding depend on that order.
   */
  public static final int TO_OFFNORMAL = 0x01;
  public static final int TO_FAULT = 0x02;
  public static final int TO_NORMAL = 0x04;
  public static final int TO_ALERT = 0x08;

  public static final BAlarmTransitionBits EMPTY = new BAlarmTransitionBits(0);
  public static final BAlarmTransitionBits ALL = new BAlarmTransitionBits(TO_OFFNORMAL | TO_FAULT | TO_NORMAL | TO_ALERT);
  public static final BAlarmTransitionBits toOffnormal = new BAlarmTransitionBits(TO_OFFNORMAL);
  public static final BAlarmTransitionBits toFault = new BAlarmTransitionBits(TO_FAULT);
  public static final BAlarmTransitionBits toNormal = new BAlarmTransitionBits(TO_NORMAL);
  public static final BAlarmTransitionBits toAlert = new BAlarmTransitionBits(TO_ALERT);
  /**
   * DEFAULT is the same instance as ALL.
   */
  public static final BAlarmTransitionBits DEFAULT = ALL;

  public static BAlarmTransitionBits make(int bits)
  {
    // Bits outside ALL are dropped. For example, make(0x13) keeps only 0x03, which is toOffnormal
    // and toFault.
    return new BAlarmTransitionBits(bits & ALL.bits);
  }

  private BAlarmTransitionBits(int bits)
  {
    this.bits = bits;
  }

  public int getBits() { return bits; }

  public boolean isToNormal() { return (bits & TO_NORMAL) != 0; }

  /**
   * True when the transition into the given source state is in the set.
   */
  public boolean includes(BSourceState state)
  {
    return (bits & bitOf(state)) != 0;
  }

  /**
   * The transition bit of the change into a source state.
   */
  public static int bitOf(BSourceState state)
  {
    switch (state.getOrdinal())
    {
      case BSourceState.OFFNORMAL: return TO_OFFNORMAL;
      case BSourceState.FAULT: return TO_FAULT;
      case BSourceState.ALERT: return TO_ALERT;
      // NORMAL, and any ordinal other than OFFNORMAL, FAULT or ALERT, maps to the to-normal bit.
      default: return TO_NORMAL;
    }
  }

  @Override
  public String encodeToString()
  {
    StringBuilder s = new StringBuilder();
    // Names are joined with "|" in bit order. For example, bits 0x05 encode as
    // "toOffnormal|toNormal".
    for (int i = 0; i < NAMES.length; ++i)
      if ((bits & (1 << i)) != 0) s.append(s.length() == 0 ? "" : "|").append(NAMES[i]);
    return s.toString();
  }

  @Override
  public BObject decodeFromString(String s)
  {
    int b = 0;
    // Parts are trimmed and matched against NAMES. Unknown parts are ignored, and the result goes
    // through make.
    for (String part : s.split("\\|"))
      for (int i = 0; i < NAMES.length; ++i)
        if (NAMES[i].equals(part.trim())) b |= 1 << i;
    return make(b);
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlarmTransitionBits.class);

  /**
   * The order must follow the bit values: index 0 is 0x01 and index 3 is 0x08.
   */
  private static final String[] NAMES = { "toOffnormal", "toFault", "toNormal", "toAlert" };
  private final int bits;
}
