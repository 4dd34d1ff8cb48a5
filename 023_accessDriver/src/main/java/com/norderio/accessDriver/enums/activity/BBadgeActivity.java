/*
 * Frozen enum of the 34 outcomes a badge read can produce, with ordinals 0 to 33. The ordinals
 * must follow the order of the @Range tags in the annotation below. One static instance is built
 * for each ordinal through the private constructor. The two make methods look values up through
 * the shared range of granted, by ordinal or by tag. isGranted and isAlarm sort an outcome into
 * groups by comparing references, so they depend on those static instances being the only ones.
 * The two groupings are independent of each other.
 */
package com.norderio.accessDriver.enums.activity;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
/**
 * An activity object. This is rendered as a frozen enum.
 */
@NiagaraEnum(
  range= {
    @Range("granted"),
    @Range("badgeDoesNotExist"),
    @Range("badgeIsLost"),
    @Range("badgeIsDisabled"),
    @Range("badgeNotAssigned"),
    @Range("noActiveSchedule"),
    @Range("noAccessRight"),
    @Range("unknownWiegandFormat"),
    @Range("invalidPinNumber"),
    @Range("noPinNumberEntered"),
    @Range("accessZoneDisabled"),
    @Range("occupancyViolation"),
    @Range("supervisorRequired"),
    @Range("antiPassbackViolation"),
    @Range("grantedButNotUsed"),
    @Range("grantedButPinDuress"),
    @Range("grantedButAntiPassbackViolation"),
    @Range("grantedButOccupancyViolation"),
    @Range("grantedButWaitingOnMoreOccupancy"),
    @Range("grantedButWaitingOnPhotoID"),
    @Range("grantedButAccessZoneDisabled"),
    @Range("grantedButSupervisorRequired"),
    @Range("grantedIfOccupancyCorrected"),
    @Range("grantedButTrace"),
    @Range("exitRequest"),
    @Range("manualOverride"),
    @Range("canceled"),
    @Range("connectionProblem"),
    @Range("grantedButConnectionProblem"),
    @Range("validationTimeoutExpired"),
    @Range("inactiveThreatLevelGroup"),
    @Range("unlockInput"),
    @Range("unknown"),
    @Range("doorModeDoesNotMatch"),
  }
)
/**
 * An activity object.
 */
public final class BBadgeActivity
  extends BActivity
{


  // Each int constant equals the position of its tag in the @Range list, counted from zero. If a
  // tag is added, removed or reordered in the annotation, these numbers and the instances built
  // from them must be changed to match.
  public static final int GRANTED = 0;

  public static final int BADGE_DOES_NOT_EXIST = 1;

  public static final int BADGE_IS_LOST = 2;

  public static final int BADGE_IS_DISABLED = 3;

  public static final int BADGE_NOT_ASSIGNED = 4;

  public static final int NO_ACTIVE_SCHEDULE = 5;

  public static final int NO_ACCESS_RIGHT = 6;

  public static final int UNKNOWN_WIEGAND_FORMAT = 7;

  public static final int INVALID_PIN_NUMBER = 8;

  public static final int NO_PIN_NUMBER_ENTERED = 9;

  public static final int ACCESS_ZONE_DISABLED = 10;

  public static final int OCCUPANCY_VIOLATION = 11;

  public static final int SUPERVISOR_REQUIRED = 12;

  public static final int ANTI_PASSBACK_VIOLATION = 13;

  public static final int GRANTED_BUT_NOT_USED = 14;

  public static final int GRANTED_BUT_PIN_DURESS = 15;

  public static final int GRANTED_BUT_ANTI_PASSBACK_VIOLATION = 16;

  public static final int GRANTED_BUT_OCCUPANCY_VIOLATION = 17;

  public static final int GRANTED_BUT_WAITING_ON_MORE_OCCUPANCY = 18;

  public static final int GRANTED_BUT_WAITING_ON_PHOTO_ID = 19;

  public static final int GRANTED_BUT_ACCESS_ZONE_DISABLED = 20;

  public static final int GRANTED_BUT_SUPERVISOR_REQUIRED = 21;

  public static final int GRANTED_IF_OCCUPANCY_CORRECTED = 22;

  public static final int GRANTED_BUT_TRACE = 23;

  public static final int EXIT_REQUEST = 24;

  public static final int MANUAL_OVERRIDE = 25;

  public static final int CANCELED = 26;

  public static final int CONNECTION_PROBLEM = 27;

  public static final int GRANTED_BUT_CONNECTION_PROBLEM = 28;

  public static final int VALIDATION_TIMEOUT_EXPIRED = 29;

  public static final int INACTIVE_THREAT_LEVEL_GROUP = 30;

  public static final int UNLOCK_INPUT = 31;

  public static final int UNKNOWN = 32;

  public static final int DOOR_MODE_DOES_NOT_MATCH = 33;

  // Built once when the class loads. The == tests in isGranted and isAlarm compare callers' values
  // against these fields, so a value must come from here or from make to be classified correctly.
  public static final BBadgeActivity granted = new BBadgeActivity(BBadgeActivity.GRANTED);

  public static final BBadgeActivity badgeDoesNotExist = new BBadgeActivity(BBadgeActivity.BADGE_DOES_NOT_EXIST);

  public static final BBadgeActivity badgeIsLost = new BBadgeActivity(BBadgeActivity.BADGE_IS_LOST);

  public static final BBadgeActivity badgeIsDisabled = new BBadgeActivity(BBadgeActivity.BADGE_IS_DISABLED);

  public static final BBadgeActivity badgeNotAssigned = new BBadgeActivity(BBadgeActivity.BADGE_NOT_ASSIGNED);

  public static final BBadgeActivity noActiveSchedule = new BBadgeActivity(BBadgeActivity.NO_ACTIVE_SCHEDULE);

  public static final BBadgeActivity noAccessRight = new BBadgeActivity(BBadgeActivity.NO_ACCESS_RIGHT);

  public static final BBadgeActivity unknownWiegandFormat = new BBadgeActivity(BBadgeActivity.UNKNOWN_WIEGAND_FORMAT);

  public static final BBadgeActivity invalidPinNumber = new BBadgeActivity(BBadgeActivity.INVALID_PIN_NUMBER);

  public static final BBadgeActivity noPinNumberEntered = new BBadgeActivity(BBadgeActivity.NO_PIN_NUMBER_ENTERED);

  public static final BBadgeActivity accessZoneDisabled = new BBadgeActivity(BBadgeActivity.ACCESS_ZONE_DISABLED);

  public static final BBadgeActivity occupancyViolation = new BBadgeActivity(BBadgeActivity.OCCUPANCY_VIOLATION);

  public static final BBadgeActivity supervisorRequired = new BBadgeActivity(BBadgeActivity.SUPERVISOR_REQUIRED);

  public static final BBadgeActivity antiPassbackViolation = new BBadgeActivity(BBadgeActivity.ANTI_PASSBACK_VIOLATION);

  public static final BBadgeActivity grantedButNotUsed = new BBadgeActivity(BBadgeActivity.GRANTED_BUT_NOT_USED);

  public static final BBadgeActivity grantedButPinDuress = new BBadgeActivity(BBadgeActivity.GRANTED_BUT_PIN_DURESS);

  public static final BBadgeActivity grantedButAntiPassbackViolation = new BBadgeActivity(BBadgeActivity.GRANTED_BUT_ANTI_PASSBACK_VIOLATION);

  public static final BBadgeActivity grantedButOccupancyViolation = new BBadgeActivity(BBadgeActivity.GRANTED_BUT_OCCUPANCY_VIOLATION);

  public static final BBadgeActivity grantedButWaitingOnMoreOccupancy = new BBadgeActivity(BBadgeActivity.GRANTED_BUT_WAITING_ON_MORE_OCCUPANCY);

  public static final BBadgeActivity grantedButWaitingOnPhotoID = new BBadgeActivity(BBadgeActivity.GRANTED_BUT_WAITING_ON_PHOTO_ID);

  public static final BBadgeActivity grantedButAccessZoneDisabled = new BBadgeActivity(BBadgeActivity.GRANTED_BUT_ACCESS_ZONE_DISABLED);

  public static final BBadgeActivity grantedButSupervisorRequired = new BBadgeActivity(BBadgeActivity.GRANTED_BUT_SUPERVISOR_REQUIRED);

  public static final BBadgeActivity grantedIfOccupancyCorrected = new BBadgeActivity(BBadgeActivity.GRANTED_IF_OCCUPANCY_CORRECTED);

  public static final BBadgeActivity grantedButTrace = new BBadgeActivity(BBadgeActivity.GRANTED_BUT_TRACE);

  public static final BBadgeActivity exitRequest = new BBadgeActivity(BBadgeActivity.EXIT_REQUEST);

  public static final BBadgeActivity manualOverride = new BBadgeActivity(BBadgeActivity.MANUAL_OVERRIDE);

  public static final BBadgeActivity canceled = new BBadgeActivity(BBadgeActivity.CANCELED);

  public static final BBadgeActivity connectionProblem = new BBadgeActivity(BBadgeActivity.CONNECTION_PROBLEM);

  public static final BBadgeActivity grantedButConnectionProblem = new BBadgeActivity(BBadgeActivity.GRANTED_BUT_CONNECTION_PROBLEM);

  public static final BBadgeActivity validationTimeoutExpired = new BBadgeActivity(BBadgeActivity.VALIDATION_TIMEOUT_EXPIRED);

  public static final BBadgeActivity inactiveThreatLevelGroup = new BBadgeActivity(BBadgeActivity.INACTIVE_THREAT_LEVEL_GROUP);

  public static final BBadgeActivity unlockInput = new BBadgeActivity(BBadgeActivity.UNLOCK_INPUT);

  public static final BBadgeActivity unknown = new BBadgeActivity(BBadgeActivity.UNKNOWN);

  // Ordinal 33 is the last tag in the @Range list, so the valid ordinals are 0 to 33.
  public static final BBadgeActivity doorModeDoesNotMatch = new BBadgeActivity(BBadgeActivity.DOOR_MODE_DOES_NOT_MATCH);

  /**
   * Get the BBadgeActivity instance for the specified ordinal.
   */
  public static BBadgeActivity make(int ordinal)
  {
    // Any instance could supply the range because all values of this enum share one range, and
    // granted is used here. The cast is valid because every entry in that range is a
    // BBadgeActivity. For example, make(29) returns validationTimeoutExpired.
    return (BBadgeActivity)granted.getRange().get(ordinal, false);
  }

  /**
   * Get the BBadgeActivity instance with the specified ordinal tag.
   */
  public static BBadgeActivity make(String tag)
  {
    // The tag must match the @Range text exactly, including case. For example, make("exitRequest")
    // returns exitRequest.
    return (BBadgeActivity)granted.getRange().get(tag);
  }

////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////


  /**
   * private constructor
   */
  private BBadgeActivity(int ordinal)
  {
    // Private, so no values exist beyond the static fields declared above.
    super(ordinal);
  }


  /**
   * The default value.
   */
  public static final BBadgeActivity DEFAULT = BBadgeActivity.granted;


  /**
   * Returns the type.
   */
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBadgeActivity.class);


  /**
   * Returns whether activity represents a granted condition
   */
  public boolean isGranted(){
    // Nine of the outcomes count as granted, and they are tested by reference identity. Three
    // values whose names also contain "granted" are left out and return false: grantedButNotUsed
    // (14), grantedButWaitingOnPhotoID (19) and grantedIfOccupancyCorrected (22).
    if(this == granted ||
       this == grantedButPinDuress ||
       this == grantedButAntiPassbackViolation ||
       this == grantedButOccupancyViolation ||
       this == grantedButSupervisorRequired ||
       this == grantedButWaitingOnMoreOccupancy ||
       this == grantedButAccessZoneDisabled ||
       this == grantedButConnectionProblem ||
       this == grantedButTrace){
      return true;
    }
    // Reached by every value not listed above, including each denial outcome such as noAccessRight
    // and the non-badge outcomes such as exitRequest and unknown.
    return false;
  }

  /**
   * Returns whether the activity represents an alarm condition
   */
  public boolean isAlarm(){
    // Only these four values are treated as non-alarm; every other outcome returns true. This test
    // does not use isGranted, so the results combine freely. For example, grantedButTrace gives
    // isGranted true and isAlarm true. grantedButWaitingOnMoreOccupancy gives true and false.
    // grantedButWaitingOnPhotoID gives false and false.
    if(this == granted ||
       this == grantedIfOccupancyCorrected ||
       this == grantedButWaitingOnMoreOccupancy ||
       this == grantedButWaitingOnPhotoID){
      return false;
    }
    // Returned for the other 30 values, including grantedButPinDuress, exitRequest, canceled and
    // unknown.
    return true;
  }
}
