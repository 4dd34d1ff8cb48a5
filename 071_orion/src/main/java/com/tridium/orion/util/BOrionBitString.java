package com.tridium.orion.util;

import com.tridium.orion.BOrionObject;
import com.tridium.orion.OrionType;
import com.tridium.orion.annotations.NiagaraOrionType;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Orion object storing the bits of a bit string as the key, together with its tag string
 * (width 512).
 */
@NiagaraType
@NiagaraOrionType
@NiagaraProperties({
        // The annotations are kept in step with the hand-written Property fields below; a change
        // to a name, type, default or facet must be made in both places.
        @NiagaraProperty(
                name = "bits",
                type = "int",
                defaultValue = "0",
                facets = @Facet(name = "KEY", value = "true")
        ),
        @NiagaraProperty(
                name = "tagStr",
                type = "String",
                defaultValue = "",
                facets = @Facet(name = "WIDTH", value = "512")
        )
})
public abstract class BOrionBitString extends BOrionObject {

  /*
  bits
  */
  public static final Property bits = newProperty(0,
                                                  0,
                                                  BFacets.make("key",
                                                               true));

  /**
   * Get the bits property.
   * @see #bits
   */
  public int getBits() {
    // Returns 0 until a value is set, matching the default declared for bits.
    return getInt(bits);
  }

  /**
   * Set the bits property.
   * @see #bits
   */
  public void setBits(int v) {
    setInt(bits,
           v,
           null);
  }

  /*
  tagStr
  */
  public static final Property tagStr = newProperty(0,
                                                     "",
                                                     BFacets.make("width",
                                                                  512));

  /**
   * Get the tagStr property.
   * @see #tagStr
   */
  public String getTagStr() {
    return getString(tagStr);
  }

  /**
   * Set the tagStr property.
   * @see #tagStr
   */
  public void setTagStr(String v) {
    setString(tagStr,
              v,
              null);
  }

  // Resolves the type through the object's type space rather than returning TYPE directly, so the
  // resolved type may differ from the statically loaded one.
  @Override
  public Type getType() {
    return getTypeFromSpace(TYPE);
  }

  // ORION_TYPE casts TYPE, so TYPE must be initialised first; keep these two declarations in this
  // order.
  public static final Type         TYPE       = Sys.loadType(BOrionBitString.class);
  public static final OrionType    ORION_TYPE = (OrionType)TYPE;
}
