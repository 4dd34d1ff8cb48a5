/*
 * Builds on the bound member by requiring its target to be a BComplex and choosing which of that
 * target's properties go into the JSON. getPropertiesToIncludeInJson selects names according to
 * the slotsToInclude mode: all properties, those without flag bit 4, those with flag bit 8, or the
 * names held in slotList. jsonTypedSlotValue reads one named value, passes it through the schema's
 * permission check and converts it with JsonSchemaUtil.toJsonType. Changing the mode or the
 * binding while running resets slotList and clears the cache.
 */
package com.norderio.jsonToolkit.outbound.schema;

import com.norderio.jsonToolkit.outbound.schema.config.BSlotSelectionType;
import com.norderio.jsonToolkit.outbound.schema.support.JsonSchemaSecurity;
import com.norderio.jsonToolkit.outbound.schema.support.JsonSchemaUtil;
import com.norderio.jsonToolkit.util.BListOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Container for a component
 */
@NiagaraType
@NiagaraProperty(
  name = "slotsToInclude",
  type = "BSlotSelectionType",
  defaultValue = "BSlotSelectionType.allVisibleSlots"
)
@NiagaraProperty(
  name = "slotList",
  type = "BListOf<? extends BValue>",
  defaultValue = "new BListOf<BString>(BString.TYPE)",
  flags = 4
)
public abstract class BJsonSchemaBoundSlotsContainer extends BJsonSchemaBoundMember {
  /*
  / ------------------------------------------------------------------------------------------
  / Composition
  / ------------------------------------------------------------------------------------------
   */

  /*
   * Slot-o-matic generated property accessors.
   */

  /**
   * Slot for the {@code slotsToInclude} property.
   *
   * @see #getSlotsToInclude
   * @see #setSlotsToInclude
   */
  public static final Property slotsToInclude = newProperty(0, BSlotSelectionType.allVisibleSlots, null);

  /**
   * Get the {@code slotsToInclude} property.
   *
   * @see #slotsToInclude
   */
  public BSlotSelectionType getSlotsToInclude() {
    return (BSlotSelectionType) get(slotsToInclude);
  }

  /**
   * Set the {@code slotsToInclude} property.
   *
   * @see #slotsToInclude
   */
  public void setSlotsToInclude(BSlotSelectionType v) {
    set(slotsToInclude, v, null);
  }

  //region Property "slotList"

  /**
   * Slot for the {@code slotList} property.
   *
   * @see #getSlotList
   * @see #setSlotList
   */
  public static final Property slotList = newProperty(4, new BListOf<>(BString.TYPE), null);

  /**
   * Get the {@code slotList} property.
   *
   * @see #slotList
   */
  public BListOf<? extends BValue> getSlotList() {
    return (BListOf<? extends BValue>) get(slotList);
  }

  /**
   * Set the {@code slotList} property.
   *
   * @see #slotList
   */
  public void setSlotList(BListOf<? extends BValue> v) {
    set(slotList, v, null);
  }

  /*
   * Type information and reflective metadata.
   */

  public Type getType() {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BJsonSchemaBoundSlotsContainer.class);


  /*
  / ------------------------------------------------------------------------------------------
  / Object
  / ------------------------------------------------------------------------------------------
   */

  @Override
  public void changed(Property property, Context context) {
    // The parent handles the name and subscription updates first; changes made while not running
    // do nothing further here.
    super.changed(property, context);

    if (!isRunning()) return;

    // A new binding or selection mode can make the stored slot names stale, so the list is reset.
    if (property.equals(slotsToInclude) || property.equals(binding)) {
      resetSelectedPropsList();
    }
  }

  /*
  / ------------------------------------------------------------------------------------------
  / BJsonSchemaBoundMember
  / ------------------------------------------------------------------------------------------
   */

  @Override
  public List<String> getPropertiesToIncludeInJson(BComplex target) {
    // Callers may pass a target they have already resolved; null means this member resolves its
    // own binding, and an empty list results when nothing resolves.
    if (target == null) {
      target = getTarget();
      if (target == null) {
        return Collections.emptyList();
      }
    }
    // Copied into an effectively final variable so the filter lambdas below can use it.
    final BComplex resolvedTarget = target;

    // Starts empty, so any ordinal not matched below yields an empty list.
    Property[] props = new Property[] {};
    switch (getSlotsToInclude().getOrdinal()) {
      // all properties
      case 0: {
        props = target.getPropertiesArray();
        break;
      }
      // properties without flag 4 (hidden)
      case 1: {
        // Example: a property with flags 5 has bit 4 set (5 & 4 = 4) and is dropped, while one
        // with flags 8 (8 & 4 = 0) is kept.
        props = Arrays
          .stream(target.getPropertiesArray())
          .filter(prop -> (resolvedTarget.getFlags(prop) & 4) == 0)
          .toArray(Property[]::new);
        break;
      }
      // properties with flag 8 set
      case 2: {
        // Example: flags 9 keeps the property (9 & 8 = 8), and flags 4 drops it (4 & 8 = 0).
        props = Arrays
          .stream(target.getPropertiesArray())
          .filter(prop -> (resolvedTarget.getFlags(prop) & 8) != 0)
          .toArray(Property[]::new);
        break;
      }
      // manually selected slot names
      case 3: {
        // Names are taken from slotList as stored; they are not checked against the target here.
        final List<String> selectedProps = new ArrayList<>();
        getManuallySelectedPropNames().forEach(slotName -> selectedProps.add(slotName.toString(null)));
        return selectedProps;
      }
    }
    // Names come out in the order of the target's property array.
    return Arrays
      .stream(props)
      .map(Slot::getName)
      .collect(Collectors.toList());
  }

  @Override
  public BComplex getTarget() {
    // A null result and a result that is not a BComplex both reach the severe log below and yield
    // null.
    BObject target = super.getTarget();
    if (target instanceof BComplex) {
      return (BComplex) target;
    }
    JsonSchemaUtil.logger.severe(String.format(
      "Invalid ord target: %s found for bound member @ %s, bind target must be a BComplex",
      target,
      getSchemaPath()
    ));
    return null;
  }

  /**
   * When no target is supplied, this member's own target is resolved; a null result gives null
   * rather than an exception.
   */
  public Object jsonTypedSlotValue(String propertyName, BObject resolvedTarget) {
    if (resolvedTarget == null) resolvedTarget = getTarget();
    if (resolvedTarget == null) return null;
    final BValue val = JsonSchemaSecurity
      .permissionsCheck(getSchema(),resolvedTarget.asComplex().get(propertyName));
    return JsonSchemaUtil.toJsonType(val, getSchema().getConfig());
  }

  private void resetSelectedPropsList() {
    // The manual list survives only in selectedSlots mode; in every other mode it is replaced with
    // an empty string list, and the cache is cleared in both cases.
    if (getSlotsToInclude() != BSlotSelectionType.selectedSlots)
      setSlotList(new BListOf<>(BString.TYPE));
    clearCache();
  }

  private BListOf<? extends BValue> getManuallySelectedPropNames() {
    return getSlotList();
  }
}
