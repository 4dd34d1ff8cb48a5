// Stand-in for the host framework's slot flag constants (the framework core is absent).
package javax.baja.sys;

public final class Flags
{
  public static final int READONLY          = 0x00000001;
  public static final int TRANSIENT         = 0x00000002;
  public static final int HIDDEN            = 0x00000004;
  public static final int SUMMARY           = 0x00000008;
  public static final int ASYNC             = 0x00000010;
  public static final int NO_RUN            = 0x00000020;
  public static final int DEFAULT_ON_CLONE  = 0x00000040;
  public static final int CONFIRM_REQUIRED  = 0x00000080;
  public static final int OPERATOR          = 0x00000100;
  public static final int EXECUTE_ON_CHANGE = 0x00000200;
  public static final int FAN_IN            = 0x00000400;
  public static final int NO_AUDIT          = 0x00000800;
  public static final int COMPOSITE         = 0x00001000;
  public static final int REMOVE_ON_CLONE   = 0x00002000;
  public static final int METADATA          = 0x00004000;
  public static final int LINK_TARGET       = 0x00008000;
  public static final int NON_CRITICAL      = 0x00010000;
  public static final int USER_DEFINED_1    = 0x10000000;
  public static final int USER_DEFINED_2    = 0x20000000;
  public static final int USER_DEFINED_3    = 0x40000000;
  public static final int USER_DEFINED_4    = 0x80000000;

  private static final int[] BITS = { READONLY, TRANSIENT, HIDDEN, SUMMARY, ASYNC, NO_RUN,
    DEFAULT_ON_CLONE, CONFIRM_REQUIRED, OPERATOR, EXECUTE_ON_CHANGE, FAN_IN, NO_AUDIT, COMPOSITE,
    REMOVE_ON_CLONE, METADATA, LINK_TARGET, NON_CRITICAL, USER_DEFINED_1, USER_DEFINED_2,
    USER_DEFINED_3, USER_DEFINED_4 };
  private static final String CHARS = "rthsanocpxfdmRMLN1234";
  private static final String[] NAMES = { "readonly", "transient", "hidden", "summary", "async",
    "noRun", "defaultOnClone", "confirmRequired", "operator", "executeOnChange", "fanIn", "noAudit",
    "composite", "removeOnClone", "metadata", "linkTarget", "nonCritical", "userDefined1",
    "userDefined2", "userDefined3", "userDefined4" };

  private Flags() {}

  private static int of(BComplex c, Slot s) { return c == null ? s.getDefaultFlags() : c.getFlags(s); }

  public static boolean has(int flags, int mask) { return (flags & mask) != 0; }
  public static int add(int flags, int mask) { return flags | mask; }
  public static boolean has(BComplex c, Slot s, int mask) { return (of(c, s) & mask) != 0; }

  /** Sets the mask's bits in the slot's flags. */
  public static void add(BComplex c, Slot s, Context cx, int mask) { add(c, s, cx, new int[] { mask }); }

  /** Sets each mask's bits in the slot's flags. */
  public static void add(BComplex c, Slot s, Context cx, int[] masks)
  {
    int f = c.getFlags(s);
    for (int m : masks) f |= m;
    c.setFlags(s, f, cx);
  }
  public static boolean isReadonly(BComplex c, Slot s) { return (of(c, s) & READONLY) != 0; }
  public static boolean isTransient(BComplex c, Slot s) { return (of(c, s) & TRANSIENT) != 0; }
  public static boolean isHidden(BComplex c, Slot s) { return (of(c, s) & HIDDEN) != 0; }
  public static boolean isSummary(BComplex c, Slot s) { return (of(c, s) & SUMMARY) != 0; }
  public static boolean isAsync(BComplex c, Slot s) { return (of(c, s) & ASYNC) != 0; }
  public static boolean isOperator(BComplex c, Slot s) { return (of(c, s) & OPERATOR) != 0; }
  public static boolean isExecuteOnChange(BComplex c, Slot s) { return (of(c, s) & EXECUTE_ON_CHANGE) != 0; }
  public static boolean isFanIn(BComplex c, Slot s) { return (of(c, s) & FAN_IN) != 0; }
  public static boolean isConfirmRequired(BComplex c, Slot s) { return (of(c, s) & CONFIRM_REQUIRED) != 0; }
  public static boolean isUserDefined1(BComplex c, Slot s) { return (of(c, s) & USER_DEFINED_1) != 0; }
  public static boolean isUserDefined4(BComplex c, Slot s) { return isUserDefined(c, s, 4); }
  public static boolean isUserDefined(BComplex c, Slot s, int which)
  {
    return (of(c, s) & (USER_DEFINED_1 << (which - 1))) != 0;
  }

  public static String encodeToString(int flags)
  {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < BITS.length; ++i)
      if ((flags & BITS[i]) != 0) sb.append(CHARS.charAt(i));
    return sb.toString();
  }

  public static String encodeToString(BComplex c, Slot s) { return encodeToString(of(c, s)); }

  public static int decodeFromString(String s)
  {
    int flags = 0;
    for (int i = 0; s != null && i < s.length(); ++i)
    {
      int idx = CHARS.indexOf(s.charAt(i));
      if (idx < 0) throw new IllegalArgumentException("Invalid flags: " + s);
      flags |= BITS[idx];
    }
    return flags;
  }

  public static String toDisplayString(int flags)
  {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < BITS.length; ++i)
      if ((flags & BITS[i]) != 0) sb.append(sb.length() == 0 ? "" : ",").append(NAMES[i]);
    return sb.toString();
  }

  public static String toDisplayString(BComplex c, Slot s) { return toDisplayString(of(c, s)); }
  public static String toDisplayString(int flags, Context cx) { return toDisplayString(flags); }
}
