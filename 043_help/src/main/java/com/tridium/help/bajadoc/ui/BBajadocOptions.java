package com.tridium.help.bajadoc.ui;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.options.BUserOptions;

////////////////////////////////////////////////////////////////
//  BBajadocOptions - BBajadocViewer options
////////////////////////////////////////////////////////////////

@NiagaraType
@NiagaraProperties(
{
  // The three properties below hold the viewer's persisted toggles; expandAll defaults to true and
  // its facets supply the expand and collapse labels as its true and false texts.
  @NiagaraProperty(
    name = "showBajaOnly",
    type = "boolean",
    defaultValue = "false"
  ),
  @NiagaraProperty(
    name = "flattenInheritance",
    type = "boolean",
    defaultValue = "false"
  ),
  @NiagaraProperty(
    name = "expandAll",
    type = "boolean",
    defaultValue = "true",
    facets = {@Facet(name = "BFacets.TRUE_TEXT", value = "\"%lexicon(bajaui:commands.bajadoc.expandAll.label)%\""), @Facet(name = "BFacets.FALSE_TEXT", value = "\"%lexicon(bajaui:commands.bajadoc.collapseAll.label)%\"")}
  )
})
public class BBajadocOptions extends BUserOptions
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code showBajaOnly} property.
   * @see #getShowBajaOnly
   * @see #setShowBajaOnly
   */
  public static final Property showBajaOnly = newProperty(0, false, null);
  
  /**
   * Get the {@code showBajaOnly} property.
   * @see #showBajaOnly
   */
  public boolean getShowBajaOnly() { return getBoolean(showBajaOnly); }
  
  /**
   * Set the {@code showBajaOnly} property.
   * @see #showBajaOnly
   */
  public void setShowBajaOnly(boolean v) { setBoolean(showBajaOnly, v, null); }
  
  /**
   * Slot for the {@code flattenInheritance} property.
   * @see #getFlattenInheritance
   * @see #setFlattenInheritance
   */
  public static final Property flattenInheritance = newProperty(0, false, null);
  
  /**
   * Get the {@code flattenInheritance} property.
   * @see #flattenInheritance
   */
  public boolean getFlattenInheritance() { return getBoolean(flattenInheritance); }
  
  /**
   * Set the {@code flattenInheritance} property.
   * @see #flattenInheritance
   */
  public void setFlattenInheritance(boolean v) { setBoolean(flattenInheritance, v, null); }
  
  /**
   * Slot for the {@code expandAll} property.
   * @see #getExpandAll
   * @see #setExpandAll
   */
  public static final Property expandAll = newProperty(0, true,
    BFacets.make(BFacets.make("trueText", "%lexicon(bajaui:commands.bajadoc.expandAll.label)%"), BFacets.make("falseText", "%lexicon(bajaui:commands.bajadoc.collapseAll.label)%")));
  
  /**
   * Get the {@code expandAll} property.
   * @see #expandAll
   */
  public boolean getExpandAll() { return getBoolean(expandAll); }
  
  /**
   * Set the {@code expandAll} property.
   * @see #expandAll
   */
  public void setExpandAll(boolean v) { setBoolean(expandAll, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  // Type loading must stay after the slot declarations so the properties above are registered with
  // the type.
  public static final Type TYPE = Sys.loadType(BBajadocOptions.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public static BBajadocOptions make() 
  { 
    // The instance is loaded lazily on first call and then shared, so every viewer and command
    // reads and writes the same options object. The check is not synchronized, so two first calls
    // at once could each load one.
    if (options == null)
      options = (BBajadocOptions)load(TYPE);
    return options;
  }
  
  // Stays null until make() is first called; nothing resets it afterwards.
  private static BBajadocOptions options = null; 
}
