package javax.baja.ui.bookmark;

import javax.baja.naming.BOrdList;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * An item representing a bookmark.
 *
 */
@NiagaraType
@NiagaraProperties
({
  // Each entry generates a Property slot with a getter and setter. The default values here must
  // match the newProperty defaults below.
  @NiagaraProperty(
    name     = "text",
    type     = "String",
    defaultValue="BookmarkItem"
  ),
  @NiagaraProperty(
    name     = "iconOrd",
    type     = "BOrdList",
    defaultValue="BIcon.std(\"bookmark.png\").getOrdList()"
  )
})
public class BBookmarkItem extends BComponent
{
  /**
   * Slot for the <code>text</code> property.
   */
  public static final Property text = newProperty(0,"BookmarkItem",null);

  /**
   * Get the <code>text</code> property.
   */
  public String getText() { return getString(text); }

  /**
   * Set the <code>text</code> property.
   */
  public void setText(String v) { setString(text,v,null); }

  /**
   * Slot for the <code>iconOrd</code> property.
   */
  public static final Property iconOrd = newProperty(0,BIcon.std("bookmark.png").getOrdList(),null);

  /**
   * Get the <code>iconOrd</code> property.
   */
  public BOrdList getIconOrd() { return (BOrdList)get(iconOrd); }

  /**
   * Set the <code>iconOrd</code> property.
   */
  public void setIconOrd(BOrdList v) { set(iconOrd,v,null); }

/////////////////////////////////////////////////////////////////
// Type
/////////////////////////////////////////////////////////////////

  /**
   * Return <code>TYPE</code>.
   */
  public Type getType() { return TYPE; }

  /**
   * Type for BBookmarkItem.
   */
  public static final Type TYPE = Sys.loadType(BBookmarkItem.class);

/////////////////////////////////////////////////////////////////
// BBookmarkItem
/////////////////////////////////////////////////////////////////

  /**
   * Get the icon.
   */
  public BIcon getIcon()
  {
    // The icon is built lazily and cached. The cache is cleared only by setIcon, so a direct
    // change to iconOrd is not reflected here once the icon has been built.
    if (icon == null) icon = BIcon.make(getIconOrd());
    return icon;
  }
  private BIcon icon = null;

  /**
   * Set the icon.
   */
  public void setIcon(BIcon icon)
  {
    // Only the ord list is stored as the property. The cached icon field is cleared.
    setIconOrd(icon.getOrdList());
    this.icon = null;
  }
}
