package com.tridium.orion.priv.util;

import com.tridium.orion.BOrionObject;
import com.tridium.orion.BSchemaVersion;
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
import javax.baja.util.BTypeSpec;

/**
 * Used to keep track of the version of a particular application package
 * (as determined by an BTypeSpec instance).
 */
@NiagaraType
@NiagaraOrionType
@NiagaraProperties({
  // The "app" column is unique, so each type spec has at most one version row. Both "app" and
  // "schemaVersion" are stored with a width of 128.
  @NiagaraProperty(
    name = "id",
    type = "int",
    defaultValue = "0",
    facets = @Facet("ID_KEY")
  ),
  @NiagaraProperty(
    name = "app",
    type = "BTypeSpec",
    defaultValue = "BTypeSpec.NULL",
    facets = {
      @Facet(name = "UNIQUE", value = "true"),
      @Facet(name = "WIDTH", value = "128")
    }
  ),
  @NiagaraProperty(
    name = "schemaVersion",
    type = "BSchemaVersion",
    defaultValue = "BSchemaVersion.NULL",
    facets = @Facet(name = "WIDTH", value = "128")
  )
})
public class BOrionAppVersion extends BOrionObject
{
  // ////////////////////////////////////////////////////////////////
  // Definition
  // ////////////////////////////////////////////////////////////////

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //////////////////////////////////////////////////////////////////
  // Property "id"
  //////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code id} property.
   * @see com.tridium.orion.priv.util.BOrionAppVersion#getId
   * @see com.tridium.orion.priv.util.BOrionAppVersion#setId
   */
  public static final Property id = newProperty(0, 0,BOrionAppVersion.ID_KEY);
  
  /**
   * Get the {@code id} property.
   * @see com.tridium.orion.priv.util.BOrionAppVersion#id
   */
  public int getId() { return getInt(id); }
  
  /**
   * Set the {@code id} property.
   * @see com.tridium.orion.priv.util.BOrionAppVersion#id
   */
  public void setId(int v) { setInt(id, v, null); }

  //////////////////////////////////////////////////////////////////
  // Property "app"
  //////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code app} property.
   * @see com.tridium.orion.priv.util.BOrionAppVersion#getApp
   * @see com.tridium.orion.priv.util.BOrionAppVersion#setApp
   */
  public static final Property app = newProperty(0, BTypeSpec.NULL,BFacets.make(BFacets.make("unique", true),BFacets.make("width", 128)));
  
  /**
   * Get the {@code app} property.
   * @see com.tridium.orion.priv.util.BOrionAppVersion#app
   */
  public BTypeSpec getApp() { return (BTypeSpec)get(app); }
  
  /**
   * Set the {@code app} property.
   * @see com.tridium.orion.priv.util.BOrionAppVersion#app
   */
  public void setApp(BTypeSpec v) { set(app, v, null); }

  //////////////////////////////////////////////////////////////////
  // Property "schemaVersion"
  //////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code schemaVersion} property.
   * @see com.tridium.orion.priv.util.BOrionAppVersion#getSchemaVersion
   * @see com.tridium.orion.priv.util.BOrionAppVersion#setSchemaVersion
   */
  public static final Property schemaVersion = newProperty(0, BSchemaVersion.NULL,BFacets.make("width", 128));
  
  /**
   * Get the {@code schemaVersion} property.
   * @see com.tridium.orion.priv.util.BOrionAppVersion#schemaVersion
   */
  public BSchemaVersion getSchemaVersion() { return (BSchemaVersion)get(schemaVersion); }
  
  /**
   * Set the {@code schemaVersion} property.
   * @see com.tridium.orion.priv.util.BOrionAppVersion#schemaVersion
   */
  public void setSchemaVersion(BSchemaVersion v) { set(schemaVersion, v, null); }

  //////////////////////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return getTypeFromSpace(TYPE); }
  // TYPE must be declared before ORION_TYPE. Static fields initialize in textual order, so
  // swapping them would cast a null TYPE.
  public static final Type TYPE = Sys.loadType(BOrionAppVersion.class);
  // This cast holds only because @NiagaraOrionType makes the loaded type an OrionType. Without
  // that annotation, class initialization fails with ClassCastException.
  public static final OrionType ORION_TYPE = (OrionType)TYPE;

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

}
