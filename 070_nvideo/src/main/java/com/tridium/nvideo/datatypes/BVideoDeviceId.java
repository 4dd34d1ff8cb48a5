package com.tridium.nvideo.datatypes;

import com.tridium.ndriver.util.SfUtil;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Abstract base for video device ids. Subclasses add their identifying properties, and toString
 * lists every non-hidden one as "name value" pairs joined by commas.
 */
@NiagaraType
@NiagaraProperty(
  name = "description",
  type = "String",
  defaultValue = "",
  facets = @Facet("SfUtil.incl(SfUtil.MGR_EDIT)")
)
public abstract class BVideoDeviceId
  extends BStruct
{
//region Class Declarations
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "description"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code description} property.
   * @see #getDescription
   * @see #setDescription
   */
  public static final Property description = newProperty(0, "", SfUtil.incl("ed"));

  /** Get the {@code description} property. */
  public String getDescription() { return getString(description); }
  /**
   * Set the {@code description} property.
   * @see #description
   */
  public void setDescription(String v) { setString(description, v, null); }

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
//endregion Class Declarations
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  /** Type for this class. */
  public static final Type TYPE = Sys.loadType(BVideoDeviceId.class);

////////////////////////////////////////////////////////////////
// Object
////////////////////////////////////////////////////////////////

  public String toString(Context cx)
  {
    // Frozen properties are the slots declared on the type. Dynamically added slots are not
    // included in the text.
    Property[] pa = getFrozenPropertiesArray();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < pa.length; i++)
    {
      Property p = pa[i];
      // Hidden properties are skipped, so they never appear in the displayed id.
      if (Flags.isHidden(this, p))
        continue;
      buf.append(this.getDisplayName(p, cx)).append(' ').append(this.get(p).toString(cx));
      buf.append(',');
    }
    // This removes the trailing comma. If every property were hidden, the buffer would be empty
    // and this call would throw StringIndexOutOfBoundsException. The description property is not
    // hidden, so at least one entry is normally present.
    buf.deleteCharAt(buf.length()-1);

    return buf.toString();
  }
}
