package com.norderio.jsonToolkit.outbound.schema.property;

import com.tridium.util.PrefixLogUtil;
import com.norderio.jsonToolkit.outbound.schema.BIJsonProperty;
import com.norderio.jsonToolkit.outbound.schema.BJsonSchemaBoundMember;
import com.norderio.jsonToolkit.outbound.schema.config.BJsonSchemaNameSource;
import com.norderio.jsonToolkit.outbound.schema.config.BMetadataField;
import com.norderio.jsonToolkit.outbound.schema.support.BJsonSchemaService;
import com.norderio.jsonToolkit.outbound.schema.support.JsonSchemaNameUtil;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.logging.Level;

import javax.baja.control.BControlPoint;
import javax.baja.driver.BDevice;
import javax.baja.history.BHistoryId;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.SlotPath;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

/**
 * A member which outputs one metadata field (name, display name, path, handle,
 * type, history id, ...) of its bound target.
 *
 * @see JsonSchemaNameUtil JsonSchemaNameUtil for more
 */
@NiagaraType
@NiagaraProperties({
                     @NiagaraProperty(name = "field", type = "BMetadataField", defaultValue = "BMetadataField.DEFAULT"),
                     @NiagaraProperty(name = "useParentBinding", type = "boolean", defaultValue = "true"),
                      @NiagaraProperty(name = "jsonName", type = "String", defaultValue = "BString.DEFAULT", flags = 13, override = true),
                      @NiagaraProperty(name = "jsonNameSource", type = "BJsonSchemaNameSource", defaultValue = "BJsonSchemaNameSource.displayName", flags = 4, override = true)
                   })
public class BJsonSchemaMetadataProperty
  extends BJsonSchemaBoundMember
  implements BIJsonProperty<BString>
{
  //region Properties
  ////////////////////////////////////////////////////////////////
  // Properties
  ////////////////////////////////////////////////////////////////

  public BMetadataField getField() { return (BMetadataField)get(field); }
  public void setField(BMetadataField v) { set(field, v, null); }
  /**
   * A special enum with the different types of metadata
   * you can get descriptions for.
   *
   * <b>Default:</b> <code>BMetadataField.DEFAULT</code>
   */
  public static final Property field = newProperty(0, BMetadataField.DEFAULT, null);

  public boolean getUseParentBinding() { return getBoolean(useParentBinding); }
  public void setUseParentBinding(boolean v) { setBoolean(useParentBinding, v, null); }
  /**
   * When true, use the parent's binding; the parent must then be a
   * BJsonSchemaBoundMember. Otherwise this component's own binding is used.
   *
   * <b>Default:</b> <code>true</code>
   */
  public static final Property useParentBinding = newProperty(0, true, null);

  /**
   * Override of the inherited jsonName property with different flags.
   */
  public static final Property jsonName = newProperty(13, BString.DEFAULT, null);
  /**
   * Override of the inherited jsonNameSource property with different flags.
   */
  public static final Property jsonNameSource =
    newProperty(4, BJsonSchemaNameSource.displayName, null);

  //endregion Properties

  //region Type
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJsonSchemaMetadataProperty.class);
  //endregion Type

  private static final String NO_VALUE = "";

  public static BJsonSchemaMetadataProperty make(BMetadataField metadataField, BOrd bindingOrd)
  {
    // Clears useParentBinding, so this member resolves its own ord rather than the parent's.
    BJsonSchemaMetadataProperty m = make(metadataField);
    m.setBinding(bindingOrd);
    m.setUseParentBinding(false);
    m.setField(metadataField);
    return m;
  }

  /**
   * Create this object, will try to use parent's binding.
   * @return object without a binding of its own
   */
  public static BJsonSchemaMetadataProperty make(BMetadataField metadataField)
  {
    BJsonSchemaMetadataProperty m = new BJsonSchemaMetadataProperty();
    m.setField(metadataField);
    return m;
  }

  //region Runtime Process
  /**
   * Resolve the selected metadata field of the bound target.
   */
  @Override
  public BString getJsonValue()
  {
    // Without a binding, a warning is logged each time this runs and an empty string is output.
    if (isBindOrdSet())
    {
      return getMetadataValue();
    } else
    {
      PrefixLogUtil.logWithPrefix(BJsonSchemaService.log, Level.WARNING, String.format("Json schema member [%s] Skipping Null Binding", getSchemaPath()), this);
      return BString.DEFAULT;
    }
  }

  private BString getMetadataValue()
  {
    // getOrdTarget can throw UnresolvedException through getBinding when useParentBinding is set
    // and the parent is not a bound member.
    OrdTarget ordTarget = getOrdTarget();
    BObject target = ordTarget.get();

    String value = NO_VALUE;

    // Cases follow BMetadataField ordinals, so reordering that enum changes which value each field
    // outputs. A new field needs a case here, or it logs SEVERE and outputs an empty string.
    switch (getField().getOrdinal())
    {
      case 0:
        value = JsonSchemaNameUtil.getNameOfTarget(ordTarget);
        break;
      case 1:
        value = JsonSchemaNameUtil.getDisplayNameOfTarget(ordTarget);
        break;
      case 2:
        value = JsonSchemaNameUtil.getTargetsPath(ordTarget);
        break;
      case 3:
        // Handles exist only on components. Other targets, such as a bare slot value, output an
        // empty string.
        value = target.isComponent() ? target.asComponent().getHandle().toString() : NO_VALUE;
        break;
      case 4:
        value = target.getType().getTypeSpec().getTypeName(); //example BDevice
        break;
      case 5:
        value = target.getType().getTypeSpec().toString();
        break;
      case 6:
        value = JsonSchemaNameUtil.getNameOfTargetsParent(ordTarget);
        break;
      case 7:
        value = JsonSchemaNameUtil.getNameOfNearest(ordTarget, BDevice.TYPE);
        break;
      case 8:
        value = JsonSchemaNameUtil.getNameOfNearest(ordTarget, BFolder.TYPE);
        break;
      case 9:
        // History values are found only for control points, as getHistory shows. Other components
        // output an empty string.
        value = target.isComponent() ? getHistoryName(target.asComponent()) : NO_VALUE;
        break;
      case 10:
        value = target.isComponent() ? getHistoryId(target.asComponent()) : NO_VALUE;
        break;
      case 11:
        // A null context is passed, so the value is formatted without context-specific facets.
        value = target.toString(null);
        break;
      default:
        BJsonSchemaService.log.severe("Unhandled metadata property: " + getField());
    }
    return BString.make(value);
  }


  private static String getHistoryName(BComponent component)
  {
    Optional<BHistoryId> historyId = getHistory(component);

    return historyId.isPresent() ? historyId.get().getHistoryDisplayName() : NO_VALUE;
  }

  // Returns the unescaped encoded history id, or an empty string if there is none.
  private static String getHistoryId(BComponent component)
  {
    Optional<BHistoryId> historyId = getHistory(component);
    // Decodes slot-path escapes in the encoded id, so an escaped character such as "$20" comes out
    // as a space.
    return SlotPath.unescape(historyId.map(BHistoryId::encodeToString).orElse(NO_VALUE));
  }

  private static Optional<BHistoryId> getHistory(BComponent component)
  {
    Optional<BHistoryId> historyId =
      Optional.empty();
    // Only control points can have a history id here. Every other component yields empty.
    if (component instanceof BControlPoint)
    {
      historyId = BHistoryId.getHistoryIdFromPoint((BControlPoint)component.as(BControlPoint.class));
    }

    return historyId;
  }


  @Override
  public List<String> getPropertiesToIncludeInJson(BComplex resolvedTarget)
  {
    // This member writes a single value, so there are no further
    // properties to include.
    return Collections.emptyList();
  }


  // With useParentBinding set, the parent's binding is used even if this member has its own.
  @Override
  public BOrd getBinding() {
    if(getUseParentBinding()){
      // If we are using parent binding, then let's get our parent
      // and ask it for a binding
      BComplex parent = getParent();
      if( parent instanceof BJsonSchemaBoundMember ){
        return parent.as(BJsonSchemaBoundMember.class).getBinding();
      }
      else{
        // Throws instead of falling back to this member's own binding. isBindOrdSet returns false
        // first in this case, so getJsonValue skips it without throwing.
        throw new UnresolvedException("useParentBinding requires a binding set in the parent schema component");
      }
    }
    return super.getBinding();
  }

  @Override
  public boolean isBindOrdSet()
  {
    // When using the parent's binding, the parent decides whether a binding is set
    return getUseParentBinding() ? getParent() instanceof BJsonSchemaBoundMember &&
                                   getParent().as(BJsonSchemaBoundMember.class).isBindOrdSet() : super.isBindOrdSet();
  }
  //endregion Runtime Process

}
