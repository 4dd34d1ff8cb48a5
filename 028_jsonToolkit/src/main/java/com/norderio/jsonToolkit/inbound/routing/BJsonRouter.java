package com.norderio.jsonToolkit.inbound.routing;

import com.norderio.jsonToolkit.inbound.BJsonInbound;
import com.norderio.jsonToolkit.inbound.routing.slot.BAddSlotDetail;
import com.norderio.jsonToolkit.inbound.routing.slot.DynamicSlotUtil;

import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;

import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.NoSuchSlotException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 *<p>
 *  Base class for inbound routers which route values of a JSON message to output slots.
 *  The output slots can be added manually or created in learn mode.
 *</p>
 */
@NiagaraType
@NiagaraProperty(
  name = "learnMode",
  type = "boolean",
  defaultValue = "false"
)
@NiagaraAction(
  name = "addSlot",
  parameterType = "BAddSlotDetail",
  defaultValue = "new BAddSlotDetail()"
)
public abstract class BJsonRouter
  extends BJsonInbound
  implements DynamicSlotUtil
{

  /**
   * The learn mode property for the Json router.
   * When true learning mode creates the output properties on a Json input
   * which are extracted from the route extractor. When false the output
   * properties are created by the user (Note:that the user may still
   * create the output properties in learn mode and learn the extractor).
   */
  public static final Property learnMode = newProperty(0, false, null);

  /**
   * The add slot action for the Json router.
   */
  public static final Action addSlot = newAction(0, new BAddSlotDetail(), null);

  /*
  +------------------------------------------------------------------------
  |                                Get/Set/Invoke
  +------------------------------------------------------------------------
   */
  //region Get/Set/Invoke
  public boolean getLearnMode() { return getBoolean(learnMode); }

  /**
   * Subclasses decide what learn mode does; setNewValueOnSlot uses it to create missing slots.
   */
  public void setLearnMode(boolean v) { setBoolean(learnMode, v, null); }

  public void addSlot(BAddSlotDetail parameter) { invoke(addSlot, parameter, null); }

  //endregion

  /*
  +------------------------------------------------------------------------
  |                               BIValue Overrides
  +------------------------------------------------------------------------
   */
  //region BIValue Overrides

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BJsonRouter.class);
  //endregion

  /*
  +------------------------------------------------------------------------
  |                              BComponent Overrides
  +------------------------------------------------------------------------
   */
  //region BComponent Overrides

  @Override
  public void started()
  {
    // Dynamic outputs are reset on start, so learnt values do not survive a restart.
    resetDynamicProperties(this);
  }

  @Override
  public void added(Property p, Context cx)
  {
    //make added slots read only summary
    readOnlySummaryOnAdd(this, p);
  }

  //endregion

  /*
  +------------------------------------------------------------------------
  |                              Methods
  +------------------------------------------------------------------------
   */
  //region Methods

  public void doAddSlot(BAddSlotDetail detail)
  {
    if (LOG.isLoggable(Level.FINE)) {
      LOG.fine("Adding " + detail.getSlotName() + ' ' + detail.getSlotType());
    }
    // Slot names are escaped; added slots get the router's default flags.
    add(SlotPath.escape(detail.getSlotName()), detail.getSlotType().getSlotDefaultValue(),
                        DEFAULT_ROUTER_SLOT_FLAGS);
  }

  /**
   * Sets a value on the specified slot. When in learnMode, it'll attempt to
   * create a new slot in the case of a missing slot.
   */
  public void setNewValueOnSlot(final String message,
    final String slotName,
    final BValue value) throws RoutingFailedException
  {
    // Set first and add only on NoSuchSlotException, so existing slots keep their type and flags.
    try
    {
      // make the addition
      set(slotName, value);
    } catch (NoSuchSlotException nsse)
    {
      if (!getLearnMode())
      {
        throw new RoutingFailedException(message, "Could not find property " + slotName, nsse);
      }
      try
      {
        // A failed add is only logged; the message continues and the value is lost.
        add(slotName, value, DEFAULT_ROUTER_SLOT_FLAGS);
      } catch (Exception e) // catch all
      {
        LOG.log(Level.WARNING, "Could not create learnt slot " + slotName, e);
      }
    }
  }

  @Override
  protected List<Property> implOutputsToClear()
  {
    // Clearing outputs covers every dynamic property, learnt or added by hand.
    return Arrays.asList(getDynamicPropertiesArray());
  }

  //endregion

  /*
  +------------------------------------------------------------------------
  |                              Variables
  +------------------------------------------------------------------------
   */
  public static int DEFAULT_ROUTER_SLOT_FLAGS = Flags.READONLY | Flags.SUMMARY;
}
