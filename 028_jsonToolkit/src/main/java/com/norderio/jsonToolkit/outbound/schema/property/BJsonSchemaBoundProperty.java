package com.norderio.jsonToolkit.outbound.schema.property;

import com.norderio.jsonToolkit.outbound.schema.BIJsonProperty;
import com.norderio.jsonToolkit.outbound.schema.BJsonSchemaBoundMember;
import com.norderio.jsonToolkit.outbound.schema.support.JsonSchemaUtil;

import java.util.Collections;
import java.util.List;

import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BJsonSchemaBoundProperty OVERVIEW:
 * Represents a simple property whose value will be outputted as a slot value in JSON
 *
 * CONFIGURATION PROPERTIES:
 *   none
 *
 * RUNTIME PROPERTIES/ACTIONS:
 *   none
 */
@NiagaraType
public class BJsonSchemaBoundProperty extends BJsonSchemaBoundMember implements BIJsonProperty<Object>
{
  /**
   * Fetches the slot as specified by the bound ord.
   * Simple targets are returned as they are; complex targets are returned as the
   * value of their property in the parent.
   * If no ord is bound or the ord does not resolve, an empty string is returned.
   *
   * @return The value of the slot specified by the bound ord
   */
  @Override
  public Object getJsonValue()
  {
    // Missing or unresolvable bindings give "" rather than null, so the key is still written.
    if (isBindOrdSet())
    {
      BObject target = getTarget();
      if (target == null)
      {
        JsonSchemaUtil.logger.severe(String.format("Json schema property %s bound to invalid ord %s",
                                    getName(), getBinding()));
        return "";
      }
      else
      {
        // For a complex target the value is fetched again from its parent through the slot it sits
        // in.
        if (target.isSimple() )
          return target.asSimple();
        else
          return target.asComplex().getParent().get(target.asComplex().getPropertyInParent().getName());
      }
    }
    else
    {
      return "";
    }
  }

  /**
   * Gets the property of the target as appropriate for being included in json output.
   * Used for convenience to share common logic with other property types.
   * @return List consisting of the property for this complex.
   */
  @Override
  public List<String> getPropertiesToIncludeInJson(BComplex resolvedTarget)
  {
    if(!isBindOrdSet())
    {
    	return Collections.emptyList();
    }

    Property property = getTargetProperty();
    // Unresolvable targets yield a single empty name, not an empty list, so callers still see one
    // entry.
    return Collections.singletonList(property != null ? getTargetProperty().getName() : "");
  }

  @Override
  public void changed(Property property, Context context)
  {
    super.changed(property, context);
    
    if(!isRunning())
    {
    	return;
    }
    
    // Clearing the cache forces the target property to be looked up again from the new binding.
    if (property.equals(binding))
    {
      targetProperty = null;
    }
  }

  private Property getTargetProperty()
  {
    // Relative schemas resolve against a changing base, so the property is looked up every time;
    // otherwise the first lookup is cached.
    if (getSchema().isRelative() || targetProperty == null)
    {
      OrdTarget ordTarget = getOrdTarget();
      if (ordTarget == null)
      {
        return null;
      }

      BObject target = ordTarget.get();
      if (target == null)
      {
        return null;
      }

      // A simple value has no parent link of its own, so its slot comes from the ord target
      // instead.
      targetProperty = target.isSimple() ? ordTarget.getPropertyInParent() : target.asComplex().getPropertyInParent();
    }

    return targetProperty;
  }

  public static BJsonSchemaBoundProperty make(BOrd target)
  {
    BJsonSchemaBoundProperty property = new BJsonSchemaBoundProperty();
    property.setBinding(target);
    return property;
  }

  //region NiagaraType blob
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJsonSchemaBoundProperty.class);
  //endregion NiagaraType blob

  private Property targetProperty;
}
