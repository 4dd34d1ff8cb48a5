package com.tridium.orion.util;

import com.tridium.orion.BOrionObject;
import com.tridium.orion.OrionType;
import com.tridium.orion.annotations.NiagaraOrionType;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BEnum;
import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Orion object storing the ordinal of an enum as the key, together with its tag (width 512).
 */
@NiagaraType
@NiagaraOrionType
@NiagaraProperties({
        // ordinal carries the key facet; tag is limited to a width of 512, so longer tags may not
        // be storable.
        @NiagaraProperty(
                name = "ordinal",
                type = "int",
                defaultValue = "0",
                facets = @Facet(name = "KEY", value = "true")
        ),
        @NiagaraProperty(
                name = "tag",
                type = "String",
                defaultValue = "",
                facets = @Facet(name = "WIDTH", value = "512")
        )
})
public abstract class BOrionEnum extends BOrionObject {

  /*
    ordinal
    */
  public static final Property ordinal = newProperty(0,
          0,
          BFacets.make("key",
                  true));

  /**
   * Get the ordinal property.
   * @see #ordinal
   */
  public int getOrdinal() {
    return getInt(ordinal);
  }

  /**
   * Set the ordinal property.
   * @see #ordinal
   */
  public void setOrdinal(int v) {
    setInt(ordinal,
            v,
            null);
  }

  /*
  tag
  */
  public static final Property tag = newProperty(0,
          "",
          BFacets.make("width",
                  512));

  /**
   * Get the tag property.
   * @see #tag
   */
  public String getTag() {
    return getString(tag);
  }

  /**
   * Set the tag property.
   * @see #tag
   */
  public void setTag(String v) {
    setString(tag,
            v,
            null);
  }

  // The type is resolved through the object's type space rather than returned as TYPE.
  @Override
  public Type getType() {
    return getTypeFromSpace(TYPE);
  }

  // Keep TYPE declared before ORION_TYPE, which depends on it.
  public static final Type         TYPE       = Sys.loadType(BOrionEnum.class);
  public static final OrionType    ORION_TYPE = (OrionType)TYPE;

  public BOrionEnum() {}

  // Copies only the ordinal and tag, not the enum's range; a null argument throws
  // NullPointerException.
  public BOrionEnum(BEnum b) {
    setOrdinal(b.getOrdinal());
    setTag(b.getTag());
  }
}
