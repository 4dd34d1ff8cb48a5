package javax.baja.web;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

/**
 * BWebStartConfig specifies the options for managing the 
 * web start deployment mechanism.
 *
 */
@NiagaraType
@NiagaraProperties({
  // Only webStartEnabled is current; appTitle and shortcutFolderName are deprecated but kept with
  // flags 7 so existing stored values still load.
  @NiagaraProperty( 
    name = "webStartEnabled",
    type = "boolean",
    defaultValue = "true"
  ),
  @NiagaraProperty( 
    name = "appTitle",
    type = "BFormat",
    defaultValue = "BFormat.DEFAULT",
    flags = 7,
    deprecated = true
  ),
  @NiagaraProperty( 
    name = "shortcutFolderName",
    type = "BFormat",
    defaultValue = "BFormat.DEFAULT",
    flags = 7,
    deprecated = true
  )
})
@Deprecated
public class BWebStartConfig
  extends BStruct
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/


////////////////////////////////////////////////////////////////
// Property "webStartEnabled"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>webStartEnabled</code> property.
   * @see #getWebStartEnabled
   * @see #setWebStartEnabled
   */
  public static final Property webStartEnabled = newProperty(0, true,null);
  
  /**
   * Get the <code>webStartEnabled</code> property.
   * @see #webStartEnabled
   */
  public boolean getWebStartEnabled() { return getBoolean(webStartEnabled); }
  
  /**
   * Set the <code>webStartEnabled</code> property.
   * @see #webStartEnabled
   */
  public void setWebStartEnabled(boolean v) { setBoolean(webStartEnabled, v,null); }

////////////////////////////////////////////////////////////////
// Property "appTitle"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>appTitle</code> property.
   * @see #getAppTitle
   * @see #setAppTitle
   */
  @Deprecated
  public static final Property appTitle = newProperty(7, BFormat.DEFAULT,null);
  
  /**
   * Get the <code>appTitle</code> property.
   * @see #appTitle
   */
  @Deprecated
  public BFormat getAppTitle() { return (BFormat)get(appTitle); }
  
  /**
   * Set the <code>appTitle</code> property.
   * @see #appTitle
   */
  @Deprecated
  public void setAppTitle(BFormat v) { set(appTitle, v,null); }

////////////////////////////////////////////////////////////////
// Property "shortcutFolderName"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>shortcutFolderName</code> property.
   * @see #getShortcutFolderName
   * @see #setShortcutFolderName
   */
  @Deprecated
  public static final Property shortcutFolderName = newProperty(7, BFormat.DEFAULT,null);
  
  /**
   * Get the <code>shortcutFolderName</code> property.
   * @see #shortcutFolderName
   */
  @Deprecated
  public BFormat getShortcutFolderName() { return (BFormat)get(shortcutFolderName); }
  
  /**
   * Set the <code>shortcutFolderName</code> property.
   * @see #shortcutFolderName
   */
  @Deprecated
  public void setShortcutFolderName(BFormat v) { set(shortcutFolderName, v,null); }

//////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override 
  public Type getType() { return TYPE; }
  // Slot order of the properties follows the @NiagaraProperty list, so reordering it changes the
  // struct layout.
  public static final Type TYPE = Sys.loadType(BWebStartConfig.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

}
