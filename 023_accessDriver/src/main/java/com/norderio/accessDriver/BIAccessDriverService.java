package com.norderio.accessDriver;

import com.norderio.accessDriver.enums.BValidationResult;
import com.norderio.accessDriver.enums.activity.BBadgeActivity;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIService;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public interface BIAccessDriverService extends BIService {
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
  public static final Type TYPE = Sys.loadType(BIAccessDriverService.class);

  /**
   * validateBadge - Validate a badge scan or pin entry against the access module.
   */
  BValidationResult validateBadge(BValidationInfo vInfo);
  
  /**
   * badgeHolderDidNotEnter - Called when the badge holder does not enter.
   * 
   * The validation info does not have to be the same one that was used in validateBadge, 
   * but it should have source and deviceId info.
   */
  void badgeHolderDidNotEnter(BValidationInfo info);
  
  /** 
   * badgeHolderEntered - Called when the badge holder has successfully opened the
   * door and entered. The badge holder is only allowed a grace period to open the
   * door before they are considered in violation of access validation.
   * 
   * The validation info does not have to be the same one that was used in validateBadge, 
   * but it should have source and deviceId info.
   */
  void badgeHolderEntered(BValidationInfo info);
  
  /**
   * Add an ackable alert to the access alarm pool.<p>
   * 
   * @param accessComponent the component generating the alert (door, input, relay, etc)
   * @param activityType what type of event occurred
   * @param badge the badge id
   * @param badgeOwner the owner of the badge
   * @param ackable whether or not the alert is ackable
   */
  void accessAudit(BComponent accessComponent,
      BBadgeActivity activityType,
      String badge,
      String badgeOwner,
      boolean ackable);
  
  /**
   * Called when validating a badge takes too long.
   */
  void validateBadgeTimeout(BValidationInfo info);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
