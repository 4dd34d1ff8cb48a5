/*
 * Defines a frozen enum of three settings for when truncation notifications are emitted for
 * archive query results. Each setting exists as one shared constant, and the make methods look
 * values up through the range taken from the notifyOncePerQueryRangePerSession constant.
 */
package javax.baja.history.db;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum(range = {
  @Range(value = "notifyOncePerQueryRangePerSession", ordinal = 0),
  @Range(value = "neverNotify", ordinal = 1),
  @Range(value = "alwaysNotify", ordinal = 2)
})
public final class BArchiveLimitNotificationBehavior
  extends BFrozenEnum
{
  // These ordinals match the @Range annotations: 0, 1 and 2.
  public static final int NOTIFY_ONCE_PER_QUERY_RANGE_PER_SESSION = 0;
  public static final int NEVER_NOTIFY = 1;
  public static final int ALWAYS_NOTIFY = 2;

  public static BArchiveLimitNotificationBehavior make(int ordinal) 
  {
    // Any constant returns the same range, so the first constant serves for the lookup by ordinal.
    return (BArchiveLimitNotificationBehavior)notifyOncePerQueryRangePerSession.getRange().get(ordinal, false);
  }

  public static BArchiveLimitNotificationBehavior make(String tag) 
  {
    // Lookup is by tag text, so "neverNotify" yields neverNotify.
    return (BArchiveLimitNotificationBehavior)notifyOncePerQueryRangePerSession.getRange().get(tag);
  }
  
////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////
  
  public static final BArchiveLimitNotificationBehavior notifyOncePerQueryRangePerSession = new BArchiveLimitNotificationBehavior(NOTIFY_ONCE_PER_QUERY_RANGE_PER_SESSION);
  
  // Built through the private constructor, so no other instances exist.
  public static final BArchiveLimitNotificationBehavior neverNotify = new BArchiveLimitNotificationBehavior(NEVER_NOTIFY);
  
  public static final BArchiveLimitNotificationBehavior alwaysNotify = new BArchiveLimitNotificationBehavior(ALWAYS_NOTIFY);
  
////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  /**
   * Constructor.
   */
  private BArchiveLimitNotificationBehavior(int ordinal) { super(ordinal); }
  
////////////////////////////////////////////////////////////////
// BEnum
////////////////////////////////////////////////////////////////
  
  /**
   * Return the default enum value for the BEnum subclass.
   */
  public static final BArchiveLimitNotificationBehavior DEFAULT = notifyOncePerQueryRangePerSession;

  /**
   * Get the type value.
   */
  @Override
  public final Type getType() { return TYPE; }
  
  /**
   * The type.
   */
  public static final Type TYPE = Sys.loadType(BArchiveLimitNotificationBehavior.class);
}
