/*
 * Models one card reader or keypad on an access controller module and turns raw reader input into
 * validation requests and output patterns. Badge and keypad bytes arrive through setIoStatus, are
 * buffered under a PIN entry timer, and end in validateBadge, which post hands to the network's
 * validation worker before doValidateBadge asks either the intrusion validation service or the
 * access driver service for a verdict. The verdict drives the valid and invalid badge points and
 * the red, green and beeper auxiliary outputs, and a results timer later clears the momentary
 * points. Links from the accessValidated topic to a strike, an elevator or intrusion controllers
 * decide the assignment text and the beeper's visible options, while changeStatus drives the same
 * outputs from intrusion state. The network reference is kept only when the started hook in fw
 * finds the network under its reader license, and without it getNetwork throws and updateStatus
 * keeps the fault bit set.
 */
package com.norderio.accessDriver;

import com.tridium.entsecDriver.BIAccessReader;
import com.tridium.nrio.messages.NrioMessageConst;
import com.tridium.nrio.points.BNrioPointDeviceExt;
import com.norderio.accessDriver.components.BBadgeReaderConfig;
import com.norderio.accessDriver.components.BReaderOutputConfig;
import com.norderio.accessDriver.enums.BReaderOutputEnum;
import com.norderio.accessDriver.enums.BReaderTypeEnum;
import com.norderio.accessDriver.enums.BValidationResult;
import com.norderio.accessDriver.enums.activity.BBadgeActivity;
import com.norderio.accessDriver.enums.activity.BIntrusionStatusEnum;
import com.norderio.accessDriver.enums.activity.BTimeAttendEnum;
import com.norderio.accessDriver.messages.ReaderIOStatus;
import com.norderio.accessDriver.points.AccessPointDeviceExtUtil;
import com.norderio.accessDriver.points.BAccess2ReaderPoints;
import com.norderio.accessDriver.points.BAccessProxyExt;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.alarm.AlarmSupport;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmSourceInfo;
import javax.baja.alarm.BIAlarmSource;
import javax.baja.control.BControlPoint;
import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.driver.point.BIPointFolder;
import javax.baja.driver.point.BPointDeviceExt;
import javax.baja.driver.point.BProxyExt;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraTopic;
import javax.baja.nre.annotations.NiagaraTopics;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.ByteArrayUtil;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BLink;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BValue;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Knob;
import javax.baja.sys.LinkCheck;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.NotRunningException;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.user.BUser;
import javax.baja.util.BUuid;
import javax.baja.util.IFuture;
import javax.baja.util.Lexicon;

/**
 *
 * Represents a single reader on an Access Controller.
 * - Handles access validation
 * - Handles Intrusion Detection input
 *
 */

@NiagaraType
@NiagaraProperties({
  // Each property declared in these annotations has a matching Property field with getter and
  // setter further down, so a change to a name, type, default or flag here has to be mirrored in
  // those hand-written declarations.
  @NiagaraProperty(
    name = "timeAttend",
    type = "BTimeAttendEnum",
    defaultValue = "BTimeAttendEnum.none",
    flags=Flags.SUMMARY
  ),
  @NiagaraProperty(
    name = "green",
    type = "BAccessAuxOutput",
    defaultValue = "new BAccessAuxOutput(BAccessAuxOutput.VALID, BReaderOutputEnum.unlockTime)"
  ),
  @NiagaraProperty(
    name = "red",
    type = "BAccessAuxOutput",
    defaultValue = "new BAccessAuxOutput(BAccessAuxOutput.INVALID, BReaderOutputEnum.unlockTime)"
  ),
  @NiagaraProperty(
    name = "beeper",
    type = "BAccessAuxOutput",
    defaultValue = "new BAccessAuxOutput()"
  ),
  @NiagaraProperty(
    name = "instance",
    type = "int",
    defaultValue = "0",
    flags=Flags.DEFAULT_ON_CLONE|Flags.READONLY
  ),
  @NiagaraProperty(
    name = "alarmOnFailedValidation",
    type = "boolean",
    defaultValue = "true"
  ),
  @NiagaraProperty(
    name = "assignment",
    type = "String",
    defaultValue = "",
    flags = Flags.READONLY | Flags.SUMMARY
  ),
  @NiagaraProperty(
    name = "diagnosticMode",
    type = "boolean",
    defaultValue = "false",
    flags=Flags.DEFAULT_ON_CLONE|Flags.TRANSIENT
  ),
  @NiagaraProperty(
    name = "diagnosticModeInterval",
    type = "BRelTime",
    defaultValue = "BRelTime.makeMinutes(20)"
  ),
  @NiagaraProperty(
    name = "alarmInfo",
    type = "BAlarmSourceInfo",
    defaultValue = "new BAlarmSourceInfo()",
    flags = Flags.SUMMARY
  ),
  @NiagaraProperty(
    name = "badgeDoesNotExistAlert",
    type = "BActivityAlertExt",
    defaultValue = "new BActivityAlertExt(BBadgeActivity.badgeDoesNotExist)"
  ),
  @NiagaraProperty(
    name = "unknownWiegandFormatAlert",
    type = "BActivityAlertExt",
    defaultValue = "new BActivityAlertExt(BBadgeActivity.unknownWiegandFormat)"
  ),
  @NiagaraProperty(
    name = "badgeIsLostAlert",
    type = "BActivityAlertExt",
    defaultValue = "new BActivityAlertExt(BBadgeActivity.badgeIsLost)"
  ),
  @NiagaraProperty(
    name = "badgeIsDisabledAlert",
    type = "BActivityAlertExt",
    defaultValue = "new BActivityAlertExt(BBadgeActivity.badgeIsDisabled)"
  ),
  @NiagaraProperty(
    name =  "badgeNotAssignedAlert",
    type =  "BActivityAlertExt",
    defaultValue =  "new BActivityAlertExt(BBadgeActivity.badgeNotAssigned)"
  ),
  @NiagaraProperty(
    name =  "noActiveScheduleAlert",
    type =  "BActivityAlertExt",
    defaultValue =  "new BActivityAlertExt(BBadgeActivity.noActiveSchedule)"
  ),
  @NiagaraProperty(
    name =  "noAccessRightAlert",
    type =  "BActivityAlertExt",
    defaultValue =  "new BActivityAlertExt(BBadgeActivity.noAccessRight)"
  ),
  @NiagaraProperty(
    name =  "grantedButNotUsedAlert",
    type =  "BActivityAlertExt",
    defaultValue =  "new BActivityAlertExt(BBadgeActivity.grantedButNotUsed)"
  ),
  @NiagaraProperty(
    name =  "grantedButPinDuressAlert",
    type =  "BActivityAlertExt",
    defaultValue =  "new BActivityAlertExt(BBadgeActivity.grantedButPinDuress)"
  ),
  @NiagaraProperty(
    name =  "invalidPinNumberAlert",
    type =  "BActivityAlertExt",
    defaultValue =  "new BActivityAlertExt(BBadgeActivity.invalidPinNumber)"
  ),
  @NiagaraProperty(
    name =  "connectionProblemAlert",
    type =  "BActivityAlertExt",
    defaultValue =  "new BActivityAlertExt(BBadgeActivity.connectionProblem)"
  ),
  @NiagaraProperty(
    name =  "grantedButConnectionProblemAlert",
    type =  "BActivityAlertExt",
    defaultValue =  "new BActivityAlertExt(BBadgeActivity.grantedButConnectionProblem)"
  ),
  @NiagaraProperty(
    name =  "validationTimeoutAlert",
    type =  "BActivityAlertExt",
    defaultValue =  "new BActivityAlertExt(BBadgeActivity.validationTimeoutExpired)"
  ),
  @NiagaraProperty(
    name =  "traceCardAlert",
    type =  "BActivityAlertExt",
    defaultValue =  "new BActivityAlertExt(BBadgeActivity.grantedButTrace)"
  ),
  @NiagaraProperty(
    name =  "inactiveThreatLevelGroupAlert",
    type =  "BActivityAlertExt",
    defaultValue =  "new BActivityAlertExt(BBadgeActivity.inactiveThreatLevelGroup)"
  )
})
@NiagaraActions({
  // Each action declared here is matched by an Action field, an invoke wrapper and a do method
  // below; validateBadge is ASYNC, and post diverts it to the network's validation worker instead
  // of the component's own queue.
  @NiagaraAction(
    name = "simulateSwipe",
    parameterType = "BVirtualSwipe",
    defaultValue = "new BVirtualSwipe(true, false)"
  ),
  @NiagaraAction(
    name = "simulatePin",
    parameterType = "BVirtualSwipe",
    defaultValue = "new BVirtualSwipe(false, true)",
    flags = Flags.HIDDEN
  ),
  @NiagaraAction(
    name = "simulateSwipeAndPin",
    parameterType = "BVirtualSwipe",
    defaultValue = "new BVirtualSwipe(true, true)",
    flags = Flags.HIDDEN
  ),
  @NiagaraAction(
    name = "pinTimeout",
    flags = Flags.HIDDEN
  ),
  @NiagaraAction(
    name = "resultsTimerExpired",
    flags = Flags.HIDDEN
  ),
  @NiagaraAction(
    name = "validateBadge",
    parameterType = "BValidationInfo",
    defaultValue = "new BValidationInfo()",
    flags = Flags.ASYNC | Flags.HIDDEN
  ),
  @NiagaraAction(
    name = "disableDiagnosticMode",
    flags = Flags.HIDDEN
  ),
  @NiagaraAction(
    name = "ackAlarm",
    parameterType = "BAlarmRecord",
    defaultValue = "new BAlarmRecord()",
    returnType = "BBoolean",
    flags = Flags.HIDDEN
  )
})
@NiagaraTopics({
  // accessValidated carries the BValidationInfo of a granted credential and is the slot whose
  // links decide assignment and output behavior; accessDenied is fired with no payload.
  @NiagaraTopic(
    name = "accessValidated",
    eventType = "BValidationInfo"
  ),
  @NiagaraTopic(
    name = "accessDenied"
  )
})

public class BAccessReader
  extends BDoorController
  implements NrioMessageConst, BIPointFolder, BIIntrusionStatusInterest, BIAlarmSource, BIAccessReader
{

  ////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  /*
  * Identifies if this reader supports time and attendance
  * input to be sent to the door controller.
  */
  public static final Property timeAttend = newProperty(Flags.SUMMARY, BTimeAttendEnum.none, null);
  // Summary-flagged enum saying whether the reader takes part in time and attendance; nothing in
  // this class reads it beyond the accessors.
  public BTimeAttendEnum getTimeAttend() { return (BTimeAttendEnum)get(timeAttend); }
  public void setTimeAttend(BTimeAttendEnum v) { set(timeAttend, v, null); }
  /*
   * Green aux output.
   */
  public static final Property green = newProperty(0, new BAccessAuxOutput(true, BReaderOutputEnum.unlockTime), null);
  // Green output; started binds its proxy to output instance 5, or 8 for reader 2, and hides its
  // not-valid config because green is driven by valid results and the disarmed intrusion state.
  public BAccessAuxOutput getGreen() { return (BAccessAuxOutput)get(green); }
  public void setGreen(BAccessAuxOutput v) { set(green, v, null); }
  /*
   * Red aux output.
   */
  public static final Property red = newProperty(0, new BAccessAuxOutput(false, BReaderOutputEnum.unlockTime), null);
  // Red output; started binds its proxy to output instance 6, or 9 for reader 2, and hides its
  // valid config, since red answers invalid results and the armed intrusion state.
  public BAccessAuxOutput getRed() { return (BAccessAuxOutput)get(red); }
  public void setRed(BAccessAuxOutput v) { set(red, v, null); }
  /*
   * Beeper aux output.
   */
  public static final Property beeper = newProperty(0, new BAccessAuxOutput(), null);
  // Beeper output; started binds its proxy to output instance 7, or 10 for reader 2, and
  // fixAssignment toggles which of its slots are visible depending on whether the reader serves
  // access or intrusion.
  public BAccessAuxOutput getBeeper() { return (BAccessAuxOutput)get(beeper); }
  public void setBeeper(BAccessAuxOutput v) { set(beeper, v, null); }

  /**
   * Which instance is this reader, used to
   * determine which points to use for outputs.
   */
  public static final Property instance = newProperty(Flags.DEFAULT_ON_CLONE|Flags.READONLY, 0, null);
  // Reader number on the module, 1 or 2, written by setAvailableInstance; a value of 2 moves the
  // three outputs to the second set of instances in started, and any other value uses the first
  // set.
  public int getInstance() { return getInt(instance); }
  public void setInstance(int v) { setInt(instance, v, null); }

  /**
   * Should an alarm be raised when a badge does not validate
   */
  public static final Property alarmOnFailedValidation = newProperty(0, true, null);
  // Master switch for makeAlarm: when false no activity alert is generated, whatever the
  // individual alert extensions are set to.
  public boolean getAlarmOnFailedValidation() { return getBoolean(alarmOnFailedValidation); }
  public void setAlarmOnFailedValidation(boolean v) { setBoolean(alarmOnFailedValidation, v, null); }
  /**
   * Indicates if this reader is an intrusion or access reader.
   */
  public static final Property assignment = newProperty(Flags.READONLY | Flags.SUMMARY, "", null);
  // Rewritten by fixAssignment from the accessValidated links: the parent's display name for
  // access use, a comma list of intrusion zones, or the lexicon text for none.
  public String getAssignment() { return getString(assignment); }
  public void setAssignment(String v) { setString(assignment, v, null); }
// if true, keypad entries are shown in the keyPadEntry slot
  public static final Property diagnosticMode = newProperty(Flags.DEFAULT_ON_CLONE|Flags.TRANSIENT, false, null);
  // Transient, so it resets to false on restart; changed lets only super-users turn it on, and
  // while on, keypad digits are shown and doValidateBadge ignores every request.
  public boolean getDiagnosticMode() { return getBoolean(diagnosticMode); }
  public void setDiagnosticMode(boolean v) { setBoolean(diagnosticMode, v, null); }

// time until the diagnostic mode is disabled
  public static final Property diagnosticModeInterval = newProperty(0, BRelTime.makeMinutes(20), null);
  // Delay used by changed to schedule disableDiagnosticMode after a super-user turns diagnostic
  // mode on; the default gives twenty minutes.
  public BRelTime getDiagnosticModeInterval() { return (BRelTime)get(diagnosticModeInterval); }
  public void setDiagnosticModeInterval(BRelTime v) { set(diagnosticModeInterval, v, null); }

  // Alarm class and texts for the AlarmSupport built in started; the diagnostic mode alert and
  // every activity alert acknowledged through ackAlarm go through that support.
  public static final Property alarmInfo = newProperty(Flags.SUMMARY, new BAlarmSourceInfo(), null);
  public BAlarmSourceInfo getAlarmInfo() { return (BAlarmSourceInfo)get(alarmInfo); }
  public void setAlarmInfo(BAlarmSourceInfo v) { set(alarmInfo, v, null); }


  // Each activity alert extension pairs one BBadgeActivity with its alarm and logging settings;
  // makeAlarm and enableLogging find them among the children by activity type, so two children
  // with the same type would leave the later one unused.
  public static final Property badgeDoesNotExistAlert = newProperty(0, new BActivityAlertExt(BBadgeActivity.badgeDoesNotExist), null);
  public BActivityAlertExt getBadgeDoesNotExistAlert() {
    return (BActivityAlertExt) get(badgeDoesNotExistAlert);
  }
  public void setBadgeDoesNotExistAlert(BActivityAlertExt v) {
    set(badgeDoesNotExistAlert, v, null);
  }

  // Alert extension for credentials whose Wiegand format matches no configured format, looked up
  // by activity type in makeAlarm and enableLogging.
  public static final Property unknownWiegandFormatAlert = newProperty(0, new BActivityAlertExt(BBadgeActivity.unknownWiegandFormat), null);
  public BActivityAlertExt getUnknownWiegandFormatAlert() {
    return (BActivityAlertExt) get(unknownWiegandFormatAlert);
  }
  public void setUnknownWiegandFormatAlert(BActivityAlertExt v) {
    set(unknownWiegandFormatAlert, v, null);
  }

  // Alert extension for badges marked lost; looked up by its activity type like the others.
  public static final Property badgeIsLostAlert = newProperty(0, new BActivityAlertExt(BBadgeActivity.badgeIsLost), null);
  public BActivityAlertExt getBadgeIsLostAlert() {
    return (BActivityAlertExt) get(badgeIsLostAlert);
  }
  public void setBadgeIsLostAlert(BActivityAlertExt v) {
    set(badgeIsLostAlert, v, null);
  }

  // Alert extension for badges that exist but are disabled.
  public static final Property badgeIsDisabledAlert = newProperty(0, new BActivityAlertExt(BBadgeActivity.badgeIsDisabled), null);
  public BActivityAlertExt getBadgeIsDisabledAlert() {
    return (BActivityAlertExt) get(badgeIsDisabledAlert);
  }
  public void setBadgeIsDisabledAlert(BActivityAlertExt v) {
    set(badgeIsDisabledAlert, v, null);
  }

  // Alert extension for badges that are not assigned to anyone.
  public static final Property badgeNotAssignedAlert = newProperty(0, new BActivityAlertExt(BBadgeActivity.badgeNotAssigned), null);
  public BActivityAlertExt getBadgeNotAssignedAlert() {
    return (BActivityAlertExt) get(badgeNotAssignedAlert);
  }
  public void setBadgeNotAssignedAlert(BActivityAlertExt v) {
    set(badgeNotAssignedAlert, v, null);
  }
  // Alert extension raised when no schedule is active for the badge holder.
  public static final Property noActiveScheduleAlert = newProperty(0, new BActivityAlertExt(BBadgeActivity.noActiveSchedule), null);
  public BActivityAlertExt getNoActiveScheduleAlert() {
    return (BActivityAlertExt) get(noActiveScheduleAlert);
  }
  public void setNoActiveScheduleAlert(BActivityAlertExt v) {
    set(noActiveScheduleAlert, v, null);
  }
  // Alert extension raised when the holder has no access right for this reader.
  public static final Property noAccessRightAlert = newProperty(0, new BActivityAlertExt(BBadgeActivity.noAccessRight), null);
  public BActivityAlertExt getNoAccessRightAlert() {
    return (BActivityAlertExt) get(noAccessRightAlert);
  }
  public void setNoAccessRightAlert(BActivityAlertExt v) {
    set(noAccessRightAlert, v, null);
  }
  // Alert extension for access that was granted but not followed by use.
  public static final Property grantedButNotUsedAlert = newProperty(0, new BActivityAlertExt(BBadgeActivity.grantedButNotUsed), null);
  public BActivityAlertExt getGrantedButNotUsedAlert() {
    return (BActivityAlertExt) get(grantedButNotUsedAlert);
  }
  public void setGrantedButNotUsedAlert(BActivityAlertExt v) {
    set(grantedButNotUsedAlert, v, null);
  }
  // Alert extension for a grant made with a duress PIN.
  public static final Property grantedButPinDuressAlert = newProperty(0, new BActivityAlertExt(BBadgeActivity.grantedButPinDuress), null);
  public BActivityAlertExt getGrantedButPinDuressAlert() {
    return (BActivityAlertExt) get(grantedButPinDuressAlert);
  }
  public void setGrantedButPinDuressAlert(BActivityAlertExt v) {
    set(grantedButPinDuressAlert, v, null);
  }
  // Alert extension for a PIN that did not match.
  public static final Property invalidPinNumberAlert = newProperty(0, new BActivityAlertExt(BBadgeActivity.invalidPinNumber), null);
  public BActivityAlertExt getInvalidPinNumberAlert() {
    return (BActivityAlertExt) get(invalidPinNumberAlert);
  }
  public void setInvalidPinNumberAlert(BActivityAlertExt v) {
    set(invalidPinNumberAlert, v, null);
  }
  // Alert extension for a validation that failed on a connection problem.
  public static final Property connectionProblemAlert = newProperty(0, new BActivityAlertExt(BBadgeActivity.connectionProblem), null);
  public BActivityAlertExt getConnectionProblemAlert() {
    return (BActivityAlertExt) get(connectionProblemAlert);
  }
  public void setConnectionProblemAlert(BActivityAlertExt v) {
    set(connectionProblemAlert, v, null);
  }
  // Alert extension for a grant made despite a connection problem.
  public static final Property grantedButConnectionProblemAlert = newProperty(0, new BActivityAlertExt(BBadgeActivity.grantedButConnectionProblem), null);
  public BActivityAlertExt getGrantedButConnectionProblemAlert() {
    return (BActivityAlertExt) get(grantedButConnectionProblemAlert);
  }
  public void setGrantedButConnectionProblemAlert(BActivityAlertExt v) {
    set(grantedButConnectionProblemAlert, v, null);
  }
  // Alert extension for a validation whose timeout expired.
  public static final Property validationTimeoutAlert = newProperty(0, new BActivityAlertExt(BBadgeActivity.validationTimeoutExpired), null);
  public BActivityAlertExt getValidationTimeoutAlert() {
    return (BActivityAlertExt) get(validationTimeoutAlert);
  }
  public void setValidationTimeoutAlert(BActivityAlertExt v) {
    set(validationTimeoutAlert, v, null);
  }
  // Alert extension for a grant on a card marked for tracing.
  public static final Property traceCardAlert = newProperty(0, new BActivityAlertExt(BBadgeActivity.grantedButTrace), null);
  public BActivityAlertExt getTraceCardAlert() {
    return (BActivityAlertExt) get(traceCardAlert);
  }
  public void setTraceCardAlert(BActivityAlertExt v) {
    set(traceCardAlert, v, null);
  }
  // Alert extension for access refused because the threat level group is inactive.
  public static final Property inactiveThreatLevelGroupAlert = newProperty(0, new BActivityAlertExt(BBadgeActivity.inactiveThreatLevelGroup), null);
  public BActivityAlertExt getInactiveThreatLevelGroupAlert() {
    return (BActivityAlertExt) get(inactiveThreatLevelGroupAlert);
  }
  public void setInactiveThreatLevelGroupAlert(BActivityAlertExt v) {
    set(inactiveThreatLevelGroupAlert, v, null);
  }

  ////////////////////////////////////////////////////////////////
// Actions
////////////////////////////////////////////////////////////////

  /**
   * Simulates a badge swipe on this reader.
   */
  public static final Action simulateSwipe = newAction(0, new BVirtualSwipe(true, false), null);
  /**
  * Invoke simulateSwipe.
  */
  public void simulateSwipe(BVirtualSwipe parameter) { invoke(simulateSwipe, parameter, null); }

  // Hidden action that sends only a PIN, with an empty credential, through the same validation
  // path as a keypad entry.
  public static final Action simulatePin = newAction(Flags.HIDDEN, new BVirtualSwipe(false, true), null);
  /**
  * Invoke simulatePin.
  */
  public void simulatePin(BVirtualSwipe parameter) { invoke(simulatePin, parameter, null); }

  // Hidden action that sends a badge id and a PIN together, as a card followed by a keypad entry
  // would.
  public static final Action simulateSwipeAndPin = newAction(Flags.HIDDEN, new BVirtualSwipe(true, true), null);
  /**
  * Invoke simulateSwipeAndPin.
  */
  public void simulateSwipeAndPin(BVirtualSwipe parameter) { invoke(simulateSwipeAndPin, parameter, null); }

  // Scheduled through setTimer each time a badge that needs a PIN arrives or keypad digits are
  // received; doPinTimeout then drops any partial PIN.
  public static final Action pinTimeout = newAction(Flags.HIDDEN, null);
  /**
  * Invoke pinTimeout.
  * call this action to have the reader process the pin timeout
  */
  public void pinTimeout() { invoke(pinTimeout, null, null); }

  // Scheduled by doValidateBadge after each valid or invalid verdict, using the network's
  // show-results time, so the momentary valid and invalid points fall back to false.
  public static final Action resultsTimerExpired = newAction(Flags.HIDDEN, null);
  /**
  * Invoke resultsTimerExpired.
  * The timer action that turns the valid and invalid badge outputs off.
  */
  public void resultsTimerExpired() { invoke(resultsTimerExpired, null, null); }

  // Entry point of every validation; the ASYNC flag and the override of post send it to the
  // network's validation worker rather than running it on the caller's thread.
  public static final Action validateBadge = newAction(Flags.ASYNC | Flags.HIDDEN, new BValidationInfo(), null);
  /**
  * Invoke validateBadge.
  */
  public void validateBadge(BValidationInfo parameter) { invoke(validateBadge, parameter, null); }

  // Scheduled when a super-user enables diagnostic mode; cancelled by hideKeyPadEntry when the
  // mode is turned off earlier.
  public static final Action disableDiagnosticMode = newAction(Flags.HIDDEN, null);
  /**
  * Invoke disableDiagnosticMode.
  */
  public void disableDiagnosticMode() { invoke(disableDiagnosticMode, null, null); }

  // Hidden action whose result reports whether AlarmSupport accepted the acknowledgement.
  public static final Action ackAlarm = newAction(Flags.HIDDEN, new BAlarmRecord(), null);
  /**
  * Invoke ackAlarm.
  * Acknowledges an alarm raised by this reader.
  */
  public BBoolean ackAlarm(BAlarmRecord parameter) { return (BBoolean)invoke(ackAlarm, parameter, null); }


////////////////////////////////////////////////////////////////
// Topics
////////////////////////////////////////////////////////////////

  public static final Topic accessValidated = newTopic(0, null);
  /**
  * Fire an event for the accessValidated topic.
  */
  public void fireAccessValidated(BValidationInfo event) { fire(accessValidated, event, null); }

  // Fired with a null payload for each invalid verdict, before the outputs are driven.
  public static final Topic accessDenied = newTopic(0, null);
  /**
  * Fire an event for the accessDenied topic.
  */
  public void fireAccessDenied(BValue event) { fire(accessDenied, event, null); }
  // Returns the type registered by Sys.loadType below, which ties the slot declarations of this
  // class to the Niagara type system.
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAccessReader.class);

  // Pending pinTimeout; replaced through setTimer so at most one is scheduled, and cancelled when
  // the pound key submits a PIN.
  private Clock.Ticket pinEntryTicket;
  // Pending resultsTimerExpired; cancelled and replaced on every verdict so a new swipe restarts
  // the display time instead of being cut short by the old timer.
  private Clock.Ticket validateResultsTicket;
  // Pending disableDiagnosticMode; kept so turning the mode off by hand cancels the automatic
  // switch-off.
  private Clock.Ticket diagnosticModeTicket;

  // Casts the enclosing device from getDevice, so the reader must sit under a device that
  // implements BIAccessDevice or this throws ClassCastException.
  public BIAccessDevice getAccessDevice() {
    return (BIAccessDevice) getDevice();
  }

  // Walks up the parent chain to the first BDevice, however deep the reader sits under doors,
  // elevators or point extensions.
  @Override
  public BDevice getDevice() {
    // walk up to the enclosing device
    BComplex complex = getParent();
    while(!(complex instanceof BDevice)) complex = complex.getParent();
    return (BDevice)complex;
  }

  // Walks up to the first BPointDeviceExt; started passes the result to setAvailableInstance to
  // claim a reader slot on the module.
  @Override
  public BPointDeviceExt getDeviceExt() {
    // walk up to the enclosing point device extension
    BComplex complex = getParent();
    while(!(complex instanceof BPointDeviceExt)) complex = complex.getParent();
    return (BPointDeviceExt)complex;
  }

  // Same parent walk, stopping at the NRIO point device extension instead of the generic one.
  public BNrioPointDeviceExt getNrioDeviceExt() {
    // walk up to the enclosing NRIO point device extension
    BComplex complex = getParent();
    while(!(complex instanceof BNrioPointDeviceExt)) complex = complex.getParent();
    return (BNrioPointDeviceExt)complex;
  }

  // Casts the field set in fwStarted, so it returns null while the reader is over the license
  // limit; doValidateBadge, setIoStatus and handleKeyPadEntry read timing settings through it.
  public BAccessNetwork getAccessNetwork() {
    return (BAccessNetwork)network;
  }

  // Proxy points under this folder use BAccessProxyExt, the extension updateStatus looks for when
  // it propagates status.
  public Type getProxyExtType()
  {
    return BAccessProxyExt.TYPE;
  }

  // Sub folders created under this reader are of this same reader type.
  public Type getPointFolderType()
  {
    return TYPE;
  }

  // Framework hook; code 11, marked started, runs the license check before the call continues to
  // the superclass, so the network reference exists before the inherited start handling runs.
  @Override
  public final Object fw(int x, Object arg1, Object arg2, Object arg3, Object arg4)
  {
    switch (x)
    {

      case 11: // started
        fwStarted(); break;

    }
    return super.fw(x, arg1, arg2, arg3, arg4);
  }

  // Runs once per lifetime: when network is already set it returns at once, which keeps a reader
  // that was admitted from being checked again.
  private void fwStarted() {

    if (network!=null)
    {
      return;
    }

    // Climbs the parents until a BDeviceNetwork is found or the chain ends.
    BDeviceNetwork n = null;
    BComplex complex = getParent();
    while(!(complex instanceof BDeviceNetwork) && complex!=null) complex = complex.getParent();
    n = (BDeviceNetwork) complex;

    // if the network reports the reader license limit as reached, fault the reader
    Object licenseFault=n.fw(501, "reader.limit", null, null, null);
    if (licenseFault!=null){
      // we have reached our license max
      this.setStatus(BStatus.fault);
      this.setFaultCause("Over license limit");
    } else {
      // we have NOT reached our license max
      network = n;
    }

  }

  // Builds the runtime state the reader needs: alarm support, a reader slot on the module, output
  // proxy bindings, slot visibility and the accessValidated links.
  @Override
  public void started() throws Exception
  {
    super.started();

    getAccessNetwork();

    // init
    support = new AlarmSupport(this, getAlarmInfo());

    // A reader that gets no slot is faulted, but an existing fault cause such as the license
    // message set in fwStarted is kept rather than overwritten.
    boolean instanceOK = setAvailableInstance(getDeviceExt());
    if (!instanceOK)
    {
      setStatus(BStatus.fault);
      if (getFaultCause().length()==0)this.setFaultCause("No available instances on this module");
    }

    // create proxy extensions for green, red, beep here
    int readerInstance = getInstance();
    int greenInstance = 5;
    int redInstance = 6;
    int beepInstance = 7;
    if (readerInstance==2)
    {
      greenInstance = 8;
      redInstance = 9;
      beepInstance = 10;
    }

    //green
    String axDoActive = getLexicon().getText("reader.auxDo.text.active");
    String axDoInactive = getLexicon().getText("reader.auxDo.text.inactive");
    AccessPointDeviceExtUtil.initBooleanProxyExt(
      this.getGreen(),
      greenInstance,
      false, false, axDoActive, axDoInactive,
      false, false, false, true, ""
    );
    //red
    AccessPointDeviceExtUtil.initBooleanProxyExt(
      this.getRed(),
      redInstance,
      false, false, axDoActive, axDoInactive,
      false, false, false, true, ""
    );
    //beeper
    AccessPointDeviceExtUtil.initBooleanProxyExt(
      this.getBeeper(),
      beepInstance,
      false, false, axDoActive, axDoInactive,
      false, false, false, true, ""
    );

    // Fallback false with a non-null status makes each output rest in the inactive state when
    // nothing drives it, which doResultsTimerExpired relies on when it resets the badge points.
    getGreen().getFallback().setValue(false);
    getGreen().getFallback().setStatusNull(false);
    // Green only shows its valid config, so the not-valid config and the door-held-open option are
    // hidden from users; the proxy's enabled slot is hidden only when the proxy is an access
    // proxy.
    getGreen().setFlags(BAccessAuxOutput.notValidConfig, getGreen().getFlags(BAccessAuxOutput.notValidConfig) | Flags.HIDDEN);
    getGreen().setFlags(BAccessAuxOutput.followDoorHeldOpenAlarm, getGreen().getFlags(BAccessAuxOutput.followDoorHeldOpenAlarm) | Flags.HIDDEN);
    if(getGreen().getProxyExt() instanceof BAccessProxyExt) {
      getGreen().getProxyExt().setFlags(BProxyExt.enabled, getGreen().getProxyExt().getFlags(BProxyExt.enabled) | Flags.HIDDEN);
    }

    getRed().getFallback().setValue(false);
    getRed().getFallback().setStatusNull(false);
    // Red mirrors green: its valid config and door-held-open option are hidden, leaving the
    // not-valid config visible.
    getRed().setFlags(BAccessAuxOutput.config, getRed().getFlags(BAccessAuxOutput.config) | Flags.HIDDEN);
    getRed().setFlags(BAccessAuxOutput.followDoorHeldOpenAlarm, getRed().getFlags(BAccessAuxOutput.followDoorHeldOpenAlarm) | Flags.HIDDEN);
    if(getRed().getProxyExt() instanceof BAccessProxyExt) {
      getRed().getProxyExt().setFlags(BProxyExt.enabled, getRed().getProxyExt().getFlags(BProxyExt.enabled) | Flags.HIDDEN);
    }

    getBeeper().getFallback().setValue(false);
    getBeeper().getFallback().setStatusNull(false);

    // Perform initial init of links
    initLinks();
  }

  // Adds the link from accessValidated to the parent door's strike or the parent elevator, when
  // the link check allows it, and removes links to component types that do not fit the parent.
  // Under a door, links to intrusion controllers and to elevators are scheduled for removal; under
  // an elevator, links to intrusion controllers and strikes; under anything else, links to strikes
  // and elevators, leaving intrusion links in place. It ends by recomputing the assignment.
  public void initLinks() {
    if(getParent() instanceof BAccessDoor) {
      BAccessDoor door = (BAccessDoor)getParent();
      BAccessStrike strike = door.getStrike();
      // A door without a strike gets no link, but intrusion links are still cleaned up below.
      if( strike != null ) {
        // checkLink is asked first because makeLink and add do not reject an invalid or duplicate
        // pairing on their own in this code; an invalid check simply skips the link.
        LinkCheck check = strike.checkLink(this, accessValidated, BAccessStrike.accessValidated, null);
        if (check.isValid()) {
          BLink link = strike.makeLink(this, accessValidated, BAccessStrike.accessValidated, null);
          strike.add(null, link);
        }

      }
      cleanupKnobs(BIAlarmSourceController.TYPE);
    } else {
      cleanupKnobs(BAccessStrike.TYPE);
    }

    if(getParent() instanceof BAccessElevator) {
      BAccessElevator elevator = (BAccessElevator)getParent();
      LinkCheck check = (elevator).checkLink(this, accessValidated, BAccessElevator.accessValidated, null);
      if (check.isValid()) {
        BLink link = (elevator).makeLink(this, accessValidated, BAccessElevator.accessValidated, null);
        elevator.add(null, link);
      }
      cleanupKnobs(BIAlarmSourceController.TYPE);
    } else {
      cleanupKnobs(BAccessElevator.TYPE);
    }

    fixAssignment();
  }

  // Acts only while running and only on the diagnosticMode slot after the superclass has seen the
  // change. With a user context, a super-user turning the mode on clears and reveals keyPadEntry,
  // raises an alert and schedules the switch-off, and turning it off hides the entry and cancels
  // that schedule. For any other user the value is forced back to false, which re-enters this
  // method with the value false and changes nothing further. Without a user, the entry is hidden
  // only when the context is null and the mode is off.
  @Override
  public void changed(Property p, Context cx)
  {//doesnt do anything if not running
    if (!isRunning()) return;
    super.changed(p, cx);
    if (p.equals(diagnosticMode)) {
      if (cx != null && cx.getUser() != null) {

        //if the user isn't a super-user then don't allow to set this value
        BUser user = (BUser) cx.getUser();
        if (user.getPermissions().isSuperUser()) {
          if (this.getDiagnosticMode()) {
            try {
              setKeyPadEntry("");
              // Clearing HIDDEN passes checkSetFlags because the mode is already true and the user
              // is a super-user at this point.
              setFlags(BDoorController.keyPadEntry, getFlags(BDoorController.keyPadEntry) & (~Flags.HIDDEN), cx);
              // The alert goes through AlarmSupport, so started must have run; its text comes from
              // the diagnosticModeMsg lexicon key.
              this.support.newAlert(BFacets.make("msgText", Lexicon.make(BAccessReader.class).getText("diagnosticModeMsg")));
              this.diagnosticModeTicket = Clock.schedule(this,
                BAbsTime.now().add(getDiagnosticModeInterval()), disableDiagnosticMode, null);
            } catch (Exception e) {
              throw new BajaRuntimeException(e);
            }
          }
          else {
            hideKeyPadEntry(diagnosticModeTicket, cx);
          }
        } else {
          if(this.getDiagnosticMode()) {
            // Writing false with the same context re-enters changed; the mode is then false, so
            // that second pass does nothing more.
            setBoolean(diagnosticMode, false, cx);
          }
        }//wasn't a super-user attempting to mod this value
      } else {//no logged-in user
        if (cx == null && ! getDiagnosticMode()) hideKeyPadEntry(diagnosticModeTicket, cx);
      }
    }//wasn't the diagnosticMode slot that fired this event
  }//changed()

  // Clears any shown digits and sets HIDDEN on keyPadEntry; the ticket is cancelled when present
  // so a pending automatic switch-off does not fire after the mode was turned off by hand.
  private void hideKeyPadEntry(Clock.Ticket ticket, Context cx) {
    setKeyPadEntry("");
    setFlags(BDoorController.keyPadEntry, getFlags(BDoorController.keyPadEntry) | Flags.HIDDEN, cx);
    if (ticket != null) ticket.cancel();
  }

  // A new link from accessValidated can change the assignment text and beeper visibility, so
  // fixAssignment reruns.
  @Override
  public void knobAdded(Knob knob, Context context) {
    super.knobAdded(knob, context);
    if(knob.getSourceSlot() == accessValidated) {
      fixAssignment();
    }
  }//knobAdded()

  // Same response to a removed accessValidated link: the assignment is recomputed from the links
  // that remain.
  public void knobRemoved(Knob knob, Context context) {
    super.knobAdded(knob, context);
    if(knob.getSourceSlot() == accessValidated) {
      fixAssignment();
    }
  }//knobRemoved()

  // Runs cleanupKnobsNow on a new thread after a 100 ms pause, so the removal happens outside the
  // caller's call; failures are only printed.
  public void cleanupKnobs(final Type type) {
    Thread thread = new Thread() {
      public void run() {
        try {
          Thread.sleep(100);
          cleanupKnobsNow(type);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    };
    thread.start();
  }

  // Removes from its parent the link slot of every accessValidated link whose target component is
  // of the given type, for example every link to an elevator when the reader sits under a door.
  private void cleanupKnobsNow(Type type) {
    Knob[] knobs = getKnobs(accessValidated);

    //cleanup here
    for(int i=0; i<knobs.length; i++) {
      if(knobs[i].getTargetComponent().getType().is(type)) {
        knobs[i].getTargetComponent().remove(knobs[i].getLink().getPropertyInParent());
      }
    }
  }//cleanupKnobsNow()

  // True when the reader sits anywhere except directly in a point device extension, such as under
  // a door or elevator.
  public boolean isValidationReader() {
    return ! (getParent() instanceof BPointDeviceExt);
  }

  // True as soon as any accessValidated link targets an intrusion alarm source controller;
  // otherwise false, including when there are no links.
  public boolean isIntrusionReader() {
    Knob[] knobs = getKnobs(accessValidated);
    for(int i=0; i<knobs.length; i++) {
      BComponent target = (BComponent)knobs[i].getTargetComponent();
      if(target instanceof BIAlarmSourceController) return true;
    }
    return false;
  }

  // Scans the accessValidated links in order; the first strike or elevator target wins, setting
  // the parent's name and access mode at once. Otherwise every intrusion controller target is
  // listed, e.g. targets Z1 and Z2 give "Intrusion Zones: Z1, Z2" and intrusion mode; with
  // neither, the lexicon text for none and access mode.
  public void fixAssignment() {
    getAssignment();
    Knob[] knobs = getKnobs(accessValidated);
    boolean foundIAlarmSourceController = false;
    StringBuffer b = new StringBuffer();
    for(int i=0; i<knobs.length; i++) {
      BComponent target = (BComponent) knobs[i].getTargetComponent();
      if( (target instanceof BAccessStrike) || (target instanceof  BAccessElevator) ) {
        setAssignment(getParent().getDisplayName(null));
        fixAssignmentForAccess();
        return;
      } else if( target instanceof BIAlarmSourceController) {
        if( ! foundIAlarmSourceController ) {
          b.append("Intrusion Zones: ");
          foundIAlarmSourceController = true;
        } else {
          b.append(", ");
        }
        b.append(target.getDisplayName(null));
      }
    }
    if(foundIAlarmSourceController) {
      setAssignment(b.toString());
      fixAssignmentForIntrusion();
    } else {
      setAssignment(Lexicon.make(BAccessReader.class).getText("none"));
      fixAssignmentForAccess();
    }
  }

  // Access mode: the beeper's door-held-open option becomes visible and the proxy's enabled slot
  // is hidden when the proxy is an access proxy.
  private void fixAssignmentForAccess() {
    getBeeper().setFlags(BAccessAuxOutput.followDoorHeldOpenAlarm, getBeeper().getFlags(BAccessAuxOutput.followDoorHeldOpenAlarm) & ~Flags.HIDDEN);
    if(getBeeper().getProxyExt() instanceof BAccessProxyExt) {
      getBeeper().getProxyExt().setFlags(BProxyExt.enabled, getBeeper().getProxyExt().getFlags(BProxyExt.enabled) | Flags.HIDDEN);
    }
  }

  // Intrusion mode reverses access mode: the door-held-open option is hidden and the proxy's
  // enabled slot shown.
  private void fixAssignmentForIntrusion() {
    getBeeper().setFlags(BAccessAuxOutput.followDoorHeldOpenAlarm, getBeeper().getFlags(BAccessAuxOutput.followDoorHeldOpenAlarm) | Flags.HIDDEN);
    if(getBeeper().getProxyExt() instanceof BAccessProxyExt) {
      getBeeper().getProxyExt().setFlags(BProxyExt.enabled, getBeeper().getProxyExt().getFlags(BProxyExt.enabled) & ~Flags.HIDDEN);
    }
  }

  // A granted credential is first published on accessValidated, so linked strikes, elevators or
  // controllers act, and then shown on the reader outputs.
  @Override
  public void doBadgeValidated(BValidationInfo v) {
    this.fireAccessValidated(v);
    notifyValidatedOutput();
  }

  // The valid-pattern configs start only when there are no accessValidated links or the first link
  // targets a strike or elevator, so readers used for intrusion keep their intrusion patterns.
  public void notifyValidatedOutput() {
    Knob[] knobs = getKnobs(accessValidated);
    if(knobs.length == 0 || knobs[0].getTargetComponent() instanceof BAccessStrike || knobs[0].getTargetComponent() instanceof BAccessElevator) {
      getRed().configStart();
      getGreen().configStart();
      getBeeper().configStart();
    }
  }

  /**
* Perform the appropriate validation behavior on the given badge swipe/entry combination.
   */
  @Override
  public void doValidateBadge(BValidationInfo info) {

    // Disabled readers and readers in diagnostic mode return without touching any point, timer or
    // timestamp.
    if( (!getEnabled()) || getDiagnosticMode()) return;   // reader must be enabled, not in diagnostic mode

    info.setAccessReader(this);
    // The start ticks stored in the info, not the moment this method runs, are the base of the
    // validate time below, so worker queue delay is included.
    long validateStart = info.getStartTicks();

    BValidationResult validated = null;
    BReaderTypeEnum readerType = getReaderConfig().getReaderType();

    // Keypad-only intrusion readers, and combined readers given an empty credential, go to the
    // intrusion validation service, which yields only valid or invalid; all other cases use the
    // access driver service, which may also answer waiting.
    if (readerType.equals(BReaderTypeEnum.intrusionKeypad) ||
      (readerType.equals(BReaderTypeEnum.readerOrIntrusionKeypad) && info.getCredential().equals(""))) {
      // Validate the pin through the intrusion validation service
      BIIntrusionValidationService serv = (BIIntrusionValidationService) Sys.getService(BIIntrusionValidationService.TYPE);
      if (serv.validatePin(info)) {
        validated = BValidationResult.valid;
      } else {
        validated = BValidationResult.invalid;
      }
    } else {

      BIAccessDriverService serv = (BIAccessDriverService) Sys.getService(BIAccessDriverService.TYPE);
      validated = serv.validateBadge(info);
    }

    // Valid: the invalid point is released, the latched point set and the valid point raised, then
    // the results timer is restarted so both momentary points clear after the show-results time.
    if (validated == BValidationResult.valid) {
      getInvalidBadge().setFallback(new BStatusBoolean(false)) ;
      getValidBadgeLatched().setValue(true);
      getValidBadge().setFallback(new BStatusBoolean(true));

      if (validateResultsTicket != null) validateResultsTicket.cancel();
      validateResultsTicket = Clock.schedule(this, this.getAccessNetwork().getShowResultsTime(), resultsTimerExpired, null);
    } else if (validated == BValidationResult.invalid) {
      fireAccessDenied(null);
      Knob[] knobs = getKnobs(accessValidated);
      if(knobs.length == 0 || knobs[0].getTargetComponent() instanceof BAccessStrike || knobs[0].getTargetComponent() instanceof BAccessElevator) {
        getRed().notValidConfigStart();
        getGreen().notValidConfigStart();
        getBeeper().notValidConfigStart();
      }

      getValidBadgeLatched().setValue(false);
      getInvalidBadge().setFallback(new BStatusBoolean(true)) ;
      getValidBadge().setFallback(new BStatusBoolean(false));

      if (validateResultsTicket != null) validateResultsTicket.cancel();
      validateResultsTicket = Clock.schedule(this, this.getAccessNetwork().getShowResultsTime(), resultsTimerExpired, null);
    } else if (validated == BValidationResult.waiting) {
      return;
    }

    // Elapsed ticks are divided by 1000, so 2500 ticks since the start is recorded as 2.5.
    this.getValidateTime().setValue((Clock.ticks() - validateStart) / 1000d);
    setValidateTimestamp(BAbsTime.now());
  }

  /**
   *
   * Obtain whether an alarm should be raised on the specified
   * activity from the entities children alert.
   *
   * @param activity The badge activity that was encountered.
   * @return false if we were not to generate an alert.
   */

  @Override
  public boolean makeAlarm(BBadgeActivity activity, String owner, String badge, String activityInfo, BUuid personId )
  {

    boolean alarm = false;
    if (getAlarmOnFailedValidation())
    {
      try
      {
        BActivityAlertExt [] temp = (BActivityAlertExt[]) this.getChildren( BActivityAlertExt.class);
        for(int i=0; i < temp.length; i++)
        {
          if(temp[i].getActivityType().equals(activity))
          {
            alarm = temp[i].generateAlert(badge, owner, activityInfo, personId);
            return alarm;
          }
        }
      } catch (Exception e)
      {
        e.printStackTrace();
      }
    } else
    {
      return false;
    }
    return alarm;
  }

  /**
   * Obtain whether an activity should be logged or not.
   *
   * @param activity The badge activity that occurred.
   * @return False if we are to not log this activity.
   */

  public boolean enableLogging(BBadgeActivity activity)
  {
    try
    {
      BActivityAlertExt [] temp = (BActivityAlertExt[]) this.getChildren( BActivityAlertExt.class);
      for(int i=0; i < temp.length; i++)
      {
        if(temp[i].getActivityType().equals(activity))
        {
          return temp[i].getEnableLogging();
        }
      }
    } catch (Exception e)
    {
      e.printStackTrace();
    }
    return true;
  }

  // Discards the partial PIN. For any reader type other than readerOrKeypad, a badge still waiting
  // for its PIN is validated with an empty PIN and then cleared, so a badge that needs a PIN still
  // reaches validation when no pound key comes.
  public void doPinTimeout() {

    keyPadEntry = new StringBuffer();
    setKeyPadEntry("");

    BReaderTypeEnum readerType = getReaderType();
    if (!readerType.equals(BReaderTypeEnum.readerOrKeypad)) {
      if (getCurrentBadgeRead().length() > 0)
        validateBadge(new BValidationInfo(this, readerType, getCurrentBadgeRead(), ""));
      setCurrentBadgeRead("");
    }
  }

  // Releases both momentary badge points; the latched point is left as the last verdict set it.
  public void doResultsTimerExpired() {
    this.getInvalidBadge().setFallback(new BStatusBoolean(false)) ;
    this.getValidBadge().setFallback(new BStatusBoolean(false));
  }

  // validateBadge invocations are wrapped in a ValidationInvocation and queued on the network's
  // validation worker, and null is returned because the result is not waited for; every other
  // action follows the normal path.
  @Override
  public IFuture post(Action a, BValue argument, Context cx) {
    if(a.equals(validateBadge)) {
      getAccessNetwork().getValidationWorker().postAsync(new ValidationInvocation(this,a,argument,cx));
      return null;
    }
    return super.post(a, argument, cx);
  }

  // Mimics a card read: the id becomes both current and last badge and is validated at once with
  // an empty PIN, whatever the reader type.
  public void doSimulateSwipe(BVirtualSwipe badge) throws Exception {

    setCurrentBadgeRead(badge.getId());
    setLastBadgeRead(badge.getId());
    validateBadge(new BValidationInfo(this, this.getReaderType(), badge.getId(),""));

  }

  // Clears both badge slots so the PIN is validated alone; the PIN is shown only in diagnostic
  // mode, although doValidateBadge then ignores the request.
  public void doSimulatePin(BVirtualSwipe badge) throws Exception {

    setCurrentBadgeRead("");
    setLastBadgeRead("");
    if(getDiagnosticMode()) {
      setKeyPadEntry(badge.getPin());
    }
    validateBadge(new BValidationInfo(this, this.getReaderType(), "",badge.getPin()));
  }

  // Sends the id and PIN in one request, as a completed card plus keypad entry would.
  public void doSimulateSwipeAndPin(BVirtualSwipe badge) throws Exception {

    setCurrentBadgeRead(badge.getId());
    setLastBadgeRead(badge.getId());
    if(getDiagnosticMode()) {
      setKeyPadEntry(badge.getPin());
    }
    validateBadge(new BValidationInfo(this, this.getReaderType(), badge.getId(), badge.getPin()));
  }

  // Only messages flagged as a new badge are handled. More than three bytes is a card read, stored
  // as hex, or as an empty string when the reader is disabled. readerOnly and readerOrKeypad
  // validate the card at once; other types wait for a PIN under the keypad timer. Three bytes or
  // fewer are keypad presses. Exceptions are printed and swallowed.
  public void setIoStatus( ReaderIOStatus ioStatus )
  {
    try
    {
      if( ioStatus.getNewBadge() )
      {
        BBadgeReaderConfig readerConfig = getActiveReaderConfig();
        BReaderTypeEnum readerType = readerConfig.getReaderType();

        byte [] badgeData = ioStatus.getBadgeData();

        if( badgeData.length > 3 ) //length of a new badge read
        {
          // The read time is recorded even on a disabled reader; handleKeyPadEntry compares
          // against it to decide whether a later PIN still belongs to this card.
          lastBadgeTicks = Clock.ticks();

          if (getEnabled()) {
            setCurrentBadgeRead(ByteArrayUtil.toHexString(ioStatus.getBadgeData()));
            setLastBadgeRead(ByteArrayUtil.toHexString(ioStatus.getBadgeData()));
          } else {
            setCurrentBadgeRead("");  // Don't validate on IO disabled reader
            setLastBadgeRead("");
          }

          if (readerType.equals(BReaderTypeEnum.readerOnly) || readerType.equals(BReaderTypeEnum.readerOrKeypad)) {
            validateBadge(new BValidationInfo(this, readerType, getCurrentBadgeRead(), ""));
            setCurrentBadgeRead("");
          } else {
            // wait for the pin to follow the badge
            pinEntryTicket = setTimer(pinEntryTicket, getAccessNetwork().getKeypadEntryTime(), pinTimeout);
          }
        }
        else
        {//shorter data is keypad input
          // The active reader config supplies the shift and mask used to turn each byte into a key
          // value.
          handleKeyPadEntry( readerConfig, readerType, badgeData );

        }//new badge or not?
      }//ioStatus.getNewBadge()?
    } catch (Exception e)
    {
      e.printStackTrace();
    }
  }


  // Each byte becomes key = (byte >> shift) & mask. Key 11 cancels the PIN timer and submits the
  // collected digits with the current badge, key 10 clears the digits, and any other value is
  // appended. For example, shift 0 and mask 0x0F turn bytes 0x01, 0x02, 0x0B into digits 1 and 2
  // followed by a submit of PIN 12.
  private void handleKeyPadEntry( BBadgeReaderConfig readerConfig, BReaderTypeEnum readerType, byte [] badgeData )
  {
    if (readerType.equals(BReaderTypeEnum.readerOnly)) return;   // allow no pin input for reader only

    long now = Clock.ticks();

    int keyShift = readerConfig.getKeyPadDataShift();
    int keyMask = readerConfig.getKeyPadDataMask();
    int key = 0;
    boolean isAsterisk, isPoundKey;
    isAsterisk = isPoundKey = false;

    // Keypad bytes are logged at FINE only when the reader is disabled, so input on a disabled
    // reader can be traced without validating it.
    if(!getEnabled() && getKeypadLog().isLoggable(Level.FINE)) getKeypadLog().fine("keypad entry: " + ByteArrayUtil.toHexString(badgeData));
    for (int i = 0; i < badgeData.length ; i++)
    {
      key = (badgeData[i] >> keyShift) & keyMask;
      if(!getEnabled() && getKeypadLog().isLoggable(Level.FINE)) getKeypadLog().fine("  key["+i+"] = " + Integer.toHexString(key));
      isAsterisk = (key == 10);
      isPoundKey = (key == 11);
      if (isPoundKey)
      {
        if (pinEntryTicket != null) pinEntryTicket.cancel();
        // A card read more than 10000 ticks before the pound key is dropped, so the PIN is
        // validated on its own rather than paired with a stale badge.
        if (now - lastBadgeTicks > 10000L) {
          setLastBadgeRead("");
          setCurrentBadgeRead("");
        }
        validateBadge(new BValidationInfo(this, this.getReaderType(), getCurrentBadgeRead(), keyPadEntry.toString()));
        keyPadEntry = new StringBuffer();
        setKeyPadEntry(keyPadEntry.toString());
        // The badge is cleared after submission, so the timer rearmed below finds no badge and
        // doPinTimeout does not validate it a second time.
        setCurrentBadgeRead("");
      }
      else if (!isAsterisk)
      {
        keyPadEntry.append(key);
      }
      else
      {   // isAsterisk
        keyPadEntry = new StringBuffer();
      }
    }//looping through each byte in the badge data

    // The PIN timer restarts after every keypad message, so digits that stop arriving without a
    // pound key are discarded by doPinTimeout.
    pinEntryTicket = setTimer(pinEntryTicket, getAccessNetwork().getKeypadEntryTime(), pinTimeout);
    if (getDiagnosticMode()) {
      this.setKeyPadEntry(keyPadEntry.toString());
    }
  }

  // Non-local update: the reader status is recomputed and each access proxy is told about the
  // reader status, without refreshing the proxy's own status.
  public void updateStatus()
  {
    updateStatus(false);
  }


  // Starts from the current status bits and sets or clears DISABLED, DOWN and FAULT from the
  // reader and its device; FAULT is forced on when network is null. For example, an enabled reader
  // under a down device gets DOWN set and DISABLED cleared. An unchanged result returns before any
  // point is touched.
  @Override
  public void updateStatus(boolean local)
  {
    int newStatus = getStatus().getBits();
    BStatus device = getDevice()==null? BStatus.ok : getDevice().getStatus();

    // disabled
    if (!getEnabled() || device.isDisabled())
    {
      newStatus = newStatus | BStatus.DISABLED;
    } else
    {
      newStatus = newStatus & ~BStatus.DISABLED;
    }

    // down
    if (device.isDown())
    {
      newStatus = newStatus | BStatus.DOWN;
    } else
    {
      newStatus = newStatus & ~BStatus.DOWN;
    }

    // fault
    if (device.isFault())
    {
      newStatus = newStatus | BStatus.FAULT;
    } else
    {
      newStatus = newStatus & ~BStatus.FAULT;
    }

    if (network == null)
    {
      newStatus = newStatus | BStatus.FAULT;
    }

    // if no change, do nothing
    if (this.oldStatus == newStatus)
    {
      return;
    }

    setStatus(BStatus.make(newStatus));
    this.oldStatus = newStatus;

    // propagate the status to the access proxy points
    BControlPoint[] points = (BControlPoint[])this.getChildren(BControlPoint.class);
    for(int i=0; i<points.length; i++)
    {
      BAbstractProxyExt ext = points[i].getProxyExt();
      if (ext instanceof BAccessProxyExt) {
        if( local ) {
          ( (BAccessProxyExt) ext).updateStatus();
        }
        ((BAccessProxyExt)ext).updateReaderStatus();
      }
    }
  }

  // Cancels the previous ticket when there is one and returns the new one, which the caller must
  // store back so the next call can cancel it.
  private Clock.Ticket setTimer(Clock.Ticket ticket, BRelTime time, Action action) {
    if (ticket != null) ticket.cancel();
    return Clock.schedule(this, time, action, null);
  }

  // Returns the network admitted in fwStarted; without it, a stopped reader throws
  // NotRunningException and a running one throws IllegalStateException for the license limit.
  public final BDeviceNetwork getNetwork()
  {

    if (network != null)
    {
      return network;
    }

    if (!isRunning())
    {
      throw new NotRunningException();
    }

    throw new IllegalStateException("Exceeded license limit");
  }

  // Only a BAccess2ReaderPoints extension offers reader slots; any other extension returns false.
  // A reader already held as reader 1 or reader 2 keeps its instance; otherwise the first empty
  // slot decides, 1 before 2, and false is returned when both are taken.
  public boolean setAvailableInstance(BPointDeviceExt pointDeviceExt)
  {
    BAccess2ReaderPoints points = null;
    if (pointDeviceExt instanceof BAccess2ReaderPoints)
    {
      points = (BAccess2ReaderPoints) pointDeviceExt;
    } else
    {
      return false;
    }

    if ((points.getReader1() == this) || (points.getReader2() == this))
    {
      return true;
    }

    if (points.getReader1() == null)
    {
      setInstance(1);
      return true;
    }

    if (points.getReader2() == null)
    {
      setInstance(2);
      return true;
    }

    return false;
  }

  /**
   * Called to set the reader outputs for the intrusion status of an entity.
   *
   * @param state The intrusion status.
   * @param warningTime Warning time used for the beep pattern.
   * @param delayTime Delay time used for the beep and flash patterns.
   */

  @Override
  public void changeStatus(BIntrusionStatusEnum state, BRelTime warningTime, BRelTime delayTime)
  {

    //this method sets up the configs for the LED status of readers configured for intrusion alarms

    //config for slow beep sound, a burst beep for allowing time to arm
    BReaderOutputConfig beep = new BReaderOutputConfig(BReaderOutputEnum.burstBeep);
    int beepsForWarning = (int)Math.ceil(warningTime.getSeconds()/2.0);
    int beeps = beepsForWarning + (int) Math.ceil((delayTime.getMillis() - warningTime.getMillis())/5000.0) + 1;
    beep.setInitialBursts(beeps);
    beep.setCustomTime(BRelTime.makeSeconds(1));
    beep.setBurstOffTime(warningTime);

    //config for flashing flash output, a burst for allowing time to disarm
    BReaderOutputConfig flash = new BReaderOutputConfig(BReaderOutputEnum.burstFlash);
    flash.setInitialBursts((int)delayTime.getMillis()/1000);

    //reset all outputs before making changes
    this.getRed().doAlternateStart(BReaderOutputConfig.auto);
    this.getGreen().doAlternateStart(BReaderOutputConfig.auto);
    this.getBeeper().doAlternateStart(BReaderOutputConfig.auto);

    if (state == BIntrusionStatusEnum.armed) {
      //red on solid
      this.getRed().doAlternateStart(BReaderOutputConfig.active);
    } else if (state == BIntrusionStatusEnum.disarmed) {
      //green on solid, no beep
      this.getGreen().doAlternateStart(BReaderOutputConfig.active);
    } else if (state==BIntrusionStatusEnum.arming||state==BIntrusionStatusEnum.allowingTimeForDisarm) {
      //flash green & beep
      this.getGreen().setAllowFlash(true);
      // Flashing is allowed on red as well as green, so a later pattern on red can flash without
      // being enabled again.
      this.getRed().setAllowFlash(true);  // enable allowFlash for both red and green
      this.getGreen().doAlternateStart(flash);
      this.getBeeper().doAlternateStart(beep);
    } else if (state == BIntrusionStatusEnum.unableToArm) {
      //flash red & beep x3
      BReaderOutputConfig unableBurst = new BReaderOutputConfig(BReaderOutputEnum.burst);
      unableBurst.setCustomTime(BRelTime.makeSeconds(1));
      unableBurst.setBurstOffTime(BRelTime.makeSeconds(1));
      unableBurst.setInitialBursts((int)delayTime.getMillis()/1000);
      this.getRed().doAlternateStart(unableBurst);
      // The unable-to-arm beep reuses the same beep config with its burst count overwritten to
      // three.
      beep.setInitialBursts(3);
      this.getBeeper().doAlternateStart(beep);
    }

  }

  // Writes false with the given context, so changed handles the switch-off; when the context has
  // no user and is null, the no-user branch hides the keypad entry.
  public void doDisableDiagnosticMode(Context cx) {
    setBoolean(diagnosticMode, false, cx);
  }

  // Asks AlarmSupport a second time only when the first attempt returns false, because || skips
  // the second call after a true result; exceptions are wrapped in a BajaRuntimeException.
  public BBoolean doAckAlarm(BAlarmRecord rec) {
    try {
      // retry once if the first acknowledgement fails
      return BBoolean.make(support.ackAlarm(rec) || support.ackAlarm(rec));
    } catch (Exception e) {
      throw new BajaRuntimeException(e);
    }
  }

  // True only when the parent is a door with a sensor configured.
  public boolean hasSensor() {
    return getParent() instanceof BAccessDoor && ((BAccessDoor)getParent()).getSensor() != null;
  }

  // Logger named after the network plus ".keypad"; it reads network directly, so it throws
  // NullPointerException on a reader that was over the license limit.
  public Logger getKeypadLog() {
    return Logger.getLogger(network.getName() + ".keypad");
  }

  // Applies only to user actions on keyPadEntry: outside diagnostic mode, or for a user who is not
  // a super-user, the new flags must keep HIDDEN or a localized error is thrown. hideKeyPadEntry
  // always sets HIDDEN, so it passes this check.
  @Override
  public void checkSetFlags (Slot slot, int flags, Context cx) {
    super.checkSetFlags(slot, flags, cx);

    if (cx == null || cx.getUser() == null) return;   // no check if not a user action
    if (slot.equals(BDoorController.keyPadEntry)) {
      BUser user = (BUser) cx.getUser();
      if (getDiagnosticMode() && user.getPermissions().isSuperUser()) return ; // Allow this in diagnostic mode

      int checkAgainst = Flags.HIDDEN;
      if ((checkAgainst & flags) != checkAgainst)
      {
        throw new LocalizableRuntimeException("accessDriver", "cannotChangeHiddenFlag", new Object[] { slot.getName() });
      }
    }
  }

  // Only assignment is offered to subscribers, so intrusion or access consumers see the text
  // fixAssignment writes.
  public Property[] getSubscribedProperties()
  {
    return new Property[] { assignment };
  }

  // Uses the running station's name, or an empty string when no station is available.
  public String getRemoteDeviceName()
  {
    return (Sys.getStation() != null) ? Sys.getStation().getStationName() : "";
  }

  // Names the record after the device for a reader under a point extension, as in Device1.Reader1,
  // and after the direct parent otherwise, as in Door1.Reader1.
  public String getRecordDisplayName(Context cx) {
    if( getParent() instanceof  BPointDeviceExt) {
      return getParent().getParent().getDisplayName(cx) + "." + getDisplayName(cx);
    } else {
      return getParent().getDisplayName(cx)+"."+getDisplayName(cx);
    }
  }

  // No work is needed here for this reader.
  public void purge()
  {
  }

  // Moving the reader needs no extra handling in this class.
  public void readerMoved()
  {
  }

  // PIN digits collected between pound or asterisk keys; replaced by a new buffer on submit, clear
  // and timeout.
  private StringBuffer keyPadEntry = new StringBuffer();
  // Tick time of the last card read, compared with the pound key time in handleKeyPadEntry.
  private long lastBadgeTicks = 0L;
  // Last status bits written by updateStatus, used to skip rewriting an unchanged status.
  private int oldStatus = 0;
  private int doorState = 0;

  // The card icon is shared by all readers.
  private static final BIcon icon = BIcon.std("card.png");
  public BIcon getIcon(){return icon;}

  // The reader type of the config is what the function column shows.
  @Override
  public BObject getFunction()
  {
    //Used to populate the function column in the enum table.
  	return getReaderConfig().getReaderType();
  }

  // Set only in fwStarted when the license check passes; null marks a reader that is over the
  // limit.
  private BDeviceNetwork network;
  // Created in started from alarmInfo and used for the diagnostic alert and for acknowledgements.
  private AlarmSupport support;

}
