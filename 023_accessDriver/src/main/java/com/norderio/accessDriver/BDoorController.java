package com.norderio.accessDriver;

import com.norderio.accessDriver.components.BBadgeReaderConfig;
import com.norderio.accessDriver.enums.BReaderTypeEnum;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BIStatus;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.Action;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Base door controller; subclasses perform validation and status updates, and this class chooses
 * which reader config applies.
 */
@NiagaraType
@NiagaraProperties({
  // The threat level properties default to -1, which getActiveReaderConfig treats as not set.
  @NiagaraProperty(
    name = "readerConfig",
    type = "BBadgeReaderConfig",
    defaultValue = "new BBadgeReaderConfig()",
    flags = Flags.SUMMARY
  ),
  @NiagaraProperty(
    name = "threatLevelGroup",
    type = "int",
    defaultValue = "-1",
    flags = Integer.MIN_VALUE,
    facets = {
      @Facet(
        name = "BFacets.ALLOW_NULL",
        value = "true"
      ),
      @Facet(
        name = "BFacets.FIELD_EDITOR",
        value = "\"entsec:ThreatLevelGroupLinkFE\""
      )
    }
  ),
  @NiagaraProperty(
    name = "elevatedThreatLevel",
    type = "int",
    defaultValue = "-1",
    flags = Integer.MIN_VALUE,
    facets = {
      @Facet(
        name = "BFacets.ALLOW_NULL",
        value = "true"
      ),
      @Facet(
        name = "BFacets.FIELD_EDITOR",
        value = "\"entsec:ActiveThreatLevelRangeFE\""
      ),
      @Facet(
        name = "BFacets.FALSE_TEXT",
        value = "BAccessNetwork.lex.getText(\"none\")"
      )
    }
  ),
  @NiagaraProperty(
    name = "elevatedThreatReaderConfig",
    type = "BBadgeReaderConfig",
    defaultValue = "new BBadgeReaderConfig()"
  ),
  @NiagaraProperty(
    name = "keyPadEntry",
    type = "String",
    defaultValue = "",
    flags = Flags.TRANSIENT | Flags.READONLY | Flags.HIDDEN
  ),
  @NiagaraProperty(
    name = "validBadgeLatched",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean()",
    flags = Flags.TRANSIENT | Flags.READONLY
  )
})
@NiagaraAction(
  name = "badgeValidated",
  parameterType = "BValidationInfo",
  defaultValue = "new BValidationInfo()",
  flags = Flags.HIDDEN
)
public abstract class BDoorController extends BReaderProperty implements BIStatus
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "readerConfig"

  /**
   * Slot for the {@code readerConfig} property.
   * @see #getReaderConfig
   * @see #setReaderConfig
   */
  public static final Property readerConfig = newProperty(Flags.SUMMARY, new BBadgeReaderConfig(), null);

  /**
   * Get the {@code readerConfig} property.
   * @see #readerConfig
   */
  public BBadgeReaderConfig getReaderConfig() { return (BBadgeReaderConfig)get(readerConfig); }

  /**
   * Set the {@code readerConfig} property.
   * @see #readerConfig
   */
  public void setReaderConfig(BBadgeReaderConfig v) { set(readerConfig, v, null); }

  //endregion Property "readerConfig"

  //region Property "threatLevelGroup"

  /**
   * Slot for the {@code threatLevelGroup} property.
   * @see #getThreatLevelGroup
   * @see #setThreatLevelGroup
   */
  public static final Property threatLevelGroup = newProperty(Integer.MIN_VALUE, -1, BFacets.make(BFacets.make("allowNull", true), BFacets.make("fieldEditor", "entsec:ThreatLevelGroupLinkFE")));

  /**
   * Get the {@code threatLevelGroup} property.
   * @see #threatLevelGroup
   */
  public int getThreatLevelGroup() { return getInt(threatLevelGroup); }

  /**
   * Set the {@code threatLevelGroup} property.
   * @see #threatLevelGroup
   */
  public void setThreatLevelGroup(int v) { setInt(threatLevelGroup, v, null); }

  //endregion Property "threatLevelGroup"

  //region Property "elevatedThreatLevel"

  /**
   * Slot for the {@code elevatedThreatLevel} property.
   * @see #getElevatedThreatLevel
   * @see #setElevatedThreatLevel
   */
  public static final Property elevatedThreatLevel = newProperty(Integer.MIN_VALUE, -1, BFacets.make(BFacets.make(BFacets.make("allowNull", true), BFacets.make("fieldEditor", "entsec:ActiveThreatLevelRangeFE")), BFacets.make("falseText", BAccessNetwork.lex.getText("none"))));

  /**
   * Get the {@code elevatedThreatLevel} property.
   * @see #elevatedThreatLevel
   */
  public int getElevatedThreatLevel() { return getInt(elevatedThreatLevel); }

  /**
   * Set the {@code elevatedThreatLevel} property.
   * @see #elevatedThreatLevel
   */
  public void setElevatedThreatLevel(int v) { setInt(elevatedThreatLevel, v, null); }

  //endregion Property "elevatedThreatLevel"

  //region Property "elevatedThreatReaderConfig"

  /**
   * Slot for the {@code elevatedThreatReaderConfig} property.
   * @see #getElevatedThreatReaderConfig
   * @see #setElevatedThreatReaderConfig
   */
  public static final Property elevatedThreatReaderConfig = newProperty(0, new BBadgeReaderConfig(), null);

  /**
   * Get the {@code elevatedThreatReaderConfig} property.
   * @see #elevatedThreatReaderConfig
   */
  public BBadgeReaderConfig getElevatedThreatReaderConfig() { return (BBadgeReaderConfig)get(elevatedThreatReaderConfig); }

  /**
   * Set the {@code elevatedThreatReaderConfig} property.
   * @see #elevatedThreatReaderConfig
   */
  public void setElevatedThreatReaderConfig(BBadgeReaderConfig v) { set(elevatedThreatReaderConfig, v, null); }

  //endregion Property "elevatedThreatReaderConfig"

  //region Property "keyPadEntry"

  /**
   * Slot for the {@code keyPadEntry} property.
   * @see #getKeyPadEntry
   * @see #setKeyPadEntry
   */
  public static final Property keyPadEntry = newProperty(Flags.TRANSIENT | Flags.READONLY | Flags.HIDDEN, "", null);

  /**
   * Get the {@code keyPadEntry} property.
   * @see #keyPadEntry
   */
  public String getKeyPadEntry() { return getString(keyPadEntry); }

  /**
   * Set the {@code keyPadEntry} property.
   * @see #keyPadEntry
   */
  public void setKeyPadEntry(String v) { setString(keyPadEntry, v, null); }

  //endregion Property "keyPadEntry"

  //region Property "validBadgeLatched"

  /**
   * Slot for the {@code validBadgeLatched} property.
   * @see #getValidBadgeLatched
   * @see #setValidBadgeLatched
   */
  public static final Property validBadgeLatched = newProperty(Flags.TRANSIENT | Flags.READONLY, new BStatusBoolean(), null);

  /**
   * Get the {@code validBadgeLatched} property.
   * @see #validBadgeLatched
   */
  public BStatusBoolean getValidBadgeLatched() { return (BStatusBoolean)get(validBadgeLatched); }

  /**
   * Set the {@code validBadgeLatched} property.
   * @see #validBadgeLatched
   */
  public void setValidBadgeLatched(BStatusBoolean v) { set(validBadgeLatched, v, null); }

  //endregion Property "validBadgeLatched"

  //region Action "badgeValidated"

  /**
   * Slot for the {@code badgeValidated} action.
   * @see #badgeValidated(BValidationInfo parameter)
   */
  public static final Action badgeValidated = newAction(Flags.HIDDEN, new BValidationInfo(), null);

  /**
   * Invoke the {@code badgeValidated} action.
   * @see #badgeValidated
   */
  public void badgeValidated(BValidationInfo parameter) { invoke(badgeValidated, parameter, null); }

  //endregion Action "badgeValidated"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDoorController.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public abstract void doBadgeValidated(BValidationInfo info);
  public abstract void doValidateBadge(BValidationInfo info);

  @Override
  public void started() throws Exception
  {
    // Status is marked disabled when enabled is false before anything else starts.
    setStatus(BStatus.makeDisabled(getStatus(), !getEnabled()));

    // Give the status outputs fallback values for when they are not linked
    getLastLocationId().setFallback(new BStatusNumeric(0));
    // Without fallbacks, unlinked status outputs would have no value.
    getValidBadge().setFallback(new BStatusBoolean(false));
    getInvalidBadge().setFallback(new BStatusBoolean(false));
  }

  ////////////////////////////////////////////////////////////////
  // Property Events
  ////////////////////////////////////////////////////////////////
  @Override
  public void changed(Property property, Context context)
  {
    // Property changes before start are ignored, including changes to enabled.
    if (!isRunning())
    {
      return;
    }

    // enabled is handled here through updateStatus and is not passed to the superclass.
    if (property.equals(enabled))
    {
      updateStatus(true);
    }
    else
    {
      super.changed(property, context);
    }
  }

  public abstract void updateStatus(boolean readerEnabled);

  public BReaderTypeEnum getReaderType() { return getActiveReaderConfig().getReaderType(); }

  public BBadgeReaderConfig getActiveReaderConfig()
  {
    // The normal config is used when threatLevelGroup is not linked or either level is -1.
    if (getLinks(threatLevelGroup).length==0 || getElevatedThreatLevel()==-1 || getThreatLevelGroup()==-1)
      return getReaderConfig();
    else
    {
      // The elevated config applies once the group level reaches the threshold, for example group
      // 3 with elevated 3 uses elevated, group 2 does not.
      if (getThreatLevelGroup()>=getElevatedThreatLevel())
        return getElevatedThreatReaderConfig();
      else
        return getReaderConfig();
    }
  }
}
