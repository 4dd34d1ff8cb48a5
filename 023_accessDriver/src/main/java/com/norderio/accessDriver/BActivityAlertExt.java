/*
 * Raises alarm alerts for one access activity type through an AlarmSupport built in started(),
 * which first makes sure alarmInfo is a BSecAlarmSourceInfo. Both generateAlert overloads and
 * doAckAlarm use that support field, so started() must run before any of them. generateAlert packs
 * the badge, the activity text, the owner and an optional person id into facets keyed by the
 * column arrays, or only the activity text. It raises nothing when the alarm class is the off
 * class. Acknowledgements reach the support through the hidden ackAlarm action.
 */
package com.norderio.accessDriver;

import com.norderio.accessDriver.enums.activity.BActivity;
import com.norderio.accessDriver.enums.activity.BIntrusionStatusEnum;

import javax.baja.alarm.AlarmSupport;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmSourceInfo;
import javax.baja.alarm.BIAlarmSource;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;
import javax.baja.util.BUuid;
import javax.baja.util.Lexicon;

@NiagaraType
@NiagaraProperties({
		// READONLY, so the activity type is fixed through the constructors; the no-arg constructor
		// keeps the unableToArm default.
		@NiagaraProperty(
				name = "activityType",
				type = "BActivity",
				defaultValue = "BIntrusionStatusEnum.unableToArm",
				flags = Flags.READONLY
		),
		@NiagaraProperty(
				name = "alarmInfo",
				type = "BAlarmSourceInfo",
				defaultValue = "initAlarmSourceInfo()"
		),
		@NiagaraProperty(
				name = "enableLogging",
				type = "boolean",
				defaultValue = "true"
		)
})
@NiagaraAction(
		name = "ackAlarm",
		parameterType = "BAlarmRecord",
		defaultValue = "new BAlarmRecord()",
		returnType = "BBoolean",
		flags = Flags.HIDDEN
)
public class BActivityAlertExt extends BComponent implements BIAlarmSource
{
  public static final BFormat OLD_SOURCE_NAME = BFormat.make("%parent.parent.parent.parent.displayName%.%parent.parent.displayName%");
  // Must stay above the alarmInfo slot, because static initializers run in textual order and
  // initAlarmSourceInfo reads this field while building that slot's default; placed after it, the
  // source name would be null.
  public static final BFormat SOURCE_NAME = BFormat.make("%deviceDisplayName%.%parent.parent.displayName%");
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "activityType"

  /**
   * Slot for the {@code activityType} property.
   * @see #getActivityType
   * @see #setActivityType
   */
  public static final Property activityType = newProperty(Flags.READONLY, BIntrusionStatusEnum.unableToArm, null);

  /**
   * Get the {@code activityType} property.
   * @see #activityType
   */
  public BActivity getActivityType() { return (BActivity)get(activityType); }

  /**
   * Set the {@code activityType} property.
   * @see #activityType
   */
  public void setActivityType(BActivity v) { set(activityType, v, null); }

  //endregion Property "activityType"

  //region Property "alarmInfo"

  /**
   * Slot for the {@code alarmInfo} property.
   * @see #getAlarmInfo
   * @see #setAlarmInfo
   */
  public static final Property alarmInfo = newProperty(0, initAlarmSourceInfo(), null);

  /**
   * Get the {@code alarmInfo} property.
   * @see #alarmInfo
   */
  public BAlarmSourceInfo getAlarmInfo() { return (BAlarmSourceInfo)get(alarmInfo); }

  /**
   * Set the {@code alarmInfo} property.
   * @see #alarmInfo
   */
  public void setAlarmInfo(BAlarmSourceInfo v) { set(alarmInfo, v, null); }

  //endregion Property "alarmInfo"

  //region Property "enableLogging"

  /**
   * Slot for the {@code enableLogging} property.
   * @see #getEnableLogging
   * @see #setEnableLogging
   */
  public static final Property enableLogging = newProperty(0, true, null);

  /**
   * Get the {@code enableLogging} property.
   * @see #enableLogging
   */
  public boolean getEnableLogging() { return getBoolean(enableLogging); }

  /**
   * Set the {@code enableLogging} property.
   * @see #enableLogging
   */
  public void setEnableLogging(boolean v) { setBoolean(enableLogging, v, null); }

  //endregion Property "enableLogging"

  //region Action "ackAlarm"

  /**
   * Slot for the {@code ackAlarm} action.
   * @see #ackAlarm(BAlarmRecord parameter)
   */
  public static final Action ackAlarm = newAction(Flags.HIDDEN, new BAlarmRecord(), null);

  /**
   * Invoke the {@code ackAlarm} action.
   * @see #ackAlarm
   */
  public BBoolean ackAlarm(BAlarmRecord record) { return (BBoolean)invoke(ackAlarm, record, null); }

  //endregion Action "ackAlarm"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BActivityAlertExt.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  ////////////////////////////////////////////////////////////////
  //Constructors
  ////////////////////////////////////////////////////////////////
  /**
   * Constructor
   */
  public BActivityAlertExt()
  {
  }

  /**
   * Constructor
   */
  public BActivityAlertExt(BActivity activityType)
  {
    // Delegates with the enableLogging slot left visible.
    this(activityType, true);
  }

  /**
   * Constructor
   */
  public BActivityAlertExt(BActivity activityType, boolean displayLogging)
  {
    // A null alarm info keeps the default built by initAlarmSourceInfo.
    this(activityType, null,  displayLogging);
  }

  /**
   * Constructor for Secure AlarmSourceInfo
   */
  public BActivityAlertExt(BActivity activityType, BSecAlarmSourceInfo _alarmInfo)
  {
    this(activityType, _alarmInfo, true);
  }

  /**
   * Constructor for Secure AlarmSourceInfo
   */
  public BActivityAlertExt(BActivity activityType, BSecAlarmSourceInfo _alarmInfo, boolean displayLogging)
  {
    // All the non-default constructors end here.
    setActivityType(activityType);

    // With null, the alarmInfo property keeps its default value.
    if (_alarmInfo!=null)
      setAlarmInfo(_alarmInfo);

    // ORs HIDDEN into the slot's existing flags, so its other flags are kept and only its
    // visibility changes.
    if (!displayLogging)
      setFlags(enableLogging, this.getFlags(enableLogging) | Flags.HIDDEN);
  }

  // Upgrades a plain BAlarmSourceInfo to the secure kind before creating the support, so the
  // support is built on the final alarmInfo object.
  @Override
  public void started()
  {
    if (!(getAlarmInfo() instanceof BSecAlarmSourceInfo))
      setAlarmInfo(BSecAlarmSourceInfo.make(getAlarmInfo()));

    support = new AlarmSupport(this, getAlarmInfo());
  }

  @Override
  public String getDisplayName(Slot slot, Context cx)
  {
    // The alarmInfo slot is labelled with this component's own display name instead of the slot's
    // name.
    if (slot.equals(alarmInfo))
    {
      return getDisplayName(cx);
    }
    else
    {
      return super.getDisplayName(slot, cx);
    }
  }

  ////////////////////////////////////////////////////////////////
  // Utility methods
  ////////////////////////////////////////////////////////////////
  public boolean generateAlert(String badge, String owner, String activityInfo, BUuid personId) throws Exception
  {
    // Returns false and raises nothing when the alarm class equals the off class name; otherwise
    // it returns true after raising the alert.
    if (getAlarmInfo() != null && getAlarmInfo().getAlarmClass().equals(BOffAlarmClass.getAlarmClassName()))
      return false;

    String activity = getActivityType().toString();
    // For example, activity text "A" with activityInfo "door 3" gives "A: door 3"; a null or empty
    // activityInfo leaves "A".
    if( activityInfo != null && activityInfo.length() > 0 )
    {
       activity += ": " + activityInfo;
    }

    BFacets facets = BFacets.DEFAULT;
    // A non-null person id other than BUuid.DEFAULT selects the four-column set. Each value lines
    // up by index with colsWithPersonId or cols, so the badge, activity text, owner and encoded id
    // fill those keys in order.
    if (personId != null && !personId.equals(BUuid.DEFAULT))
        facets = BFacets.make(colsWithPersonId, new BString[] {BString.make(badge), BString.make(activity), BString.make(owner), BString.make(personId.encodeToString())});
    else
        facets = BFacets.make(cols, new BString[] {BString.make(badge), BString.make(activity), BString.make(owner)});

    support.newAlert(facets);

    return true;
  }

  // Same off-class check and activity text as the overload above, but the alert carries only the
  // msgText column.
  public boolean generateAlert(String activityInfo) throws Exception
  {
    if (getAlarmInfo() != null && getAlarmInfo().getAlarmClass().equals(BOffAlarmClass.getAlarmClassName()))
      return false;

    String activity = getActivityType().toString();
    if( activityInfo != null && activityInfo.length() > 0 )
    {
       activity += ": " + activityInfo;
    }

    BFacets facets;
    BString[] data =  {BString.make(activity)};
    facets = BFacets.make(basicCols, data);
    support.newAlert(facets);

    return true;
  }

  ////////////////////////////////////////////////////////////////////////
  //BActivityAlertExt actions
  ////////////////////////////////////////////////////////////////////////

  public BBoolean doAckAlarm(BAlarmRecord ackRequest) throws Exception
  {
    // Wraps the support's acknowledgement result for the action's BBoolean return.
    boolean result = support.ackAlarm(ackRequest);
    return BBoolean.make(result);
  }

  ////////////////////////////////////////////////////////////////
  //Attributes
  ////////////////////////////////////////////////////////////////
  static final Lexicon lex = Lexicon.make(BActivityAlertExt.class);

  // Stays null until started() runs.
  private AlarmSupport support;

  // Matches the last key in colsWithPersonId.
  public static final String PERSON = "person";
  private static final String BADGE = "badge";
  private static final String OWNER = "owner";
    
  // Facet keys for the alert; their order must match the BString arrays built in generateAlert.
  public static String[] cols = {"badge", "msgText", "fw_BAlarmRecord_user"};
  
  public static String[] colsWithPersonId = {"badge", "msgText", "fw_BAlarmRecord_user", "person"};
  
  public static String[] basicCols = {"msgText"};
    
  // Builds the alarmInfo default. setFlags replaces the whole flag set of the fault, offnormal and
  // normal text slots with HIDDEN. The source name uses SOURCE_NAME.
  static BSecAlarmSourceInfo initAlarmSourceInfo()
  {
    BSecAlarmSourceInfo asi = new BSecAlarmSourceInfo();
    asi.setFlags(BAlarmSourceInfo.toFaultText, Flags.HIDDEN);
    asi.setFlags(BAlarmSourceInfo.toOffnormalText, Flags.HIDDEN);
    asi.setFlags(BAlarmSourceInfo.toNormalText, Flags.HIDDEN);
    asi.setSourceName(SOURCE_NAME);
    return asi;
  }
}
