package com.norderio.entsecHx.help;

import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;
import javax.baja.nav.BINavNode;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BStruct;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BHelpDoc is used as the navigation and view
 * model for ENTSEC help content.
 */
@NiagaraType
@NiagaraProperty(
  name = "fileName",
  type = "String",
  defaultValue = ""
)
public class BHelpDoc
  extends BStruct
  implements BINavNode
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off
  /** Slot for the {@code fileName} property. */
  public static final Property fileName = newProperty(0, "", null);

  /** Get the {@code fileName} property. */
  public String getFileName() { return getString(fileName); }

  /** Set the {@code fileName} property. */
  public void setFileName(String v) { setString(fileName, v, null); }

  /**
   * Get the {@link Type} of this java Class
   */
  @Override
  public Type getType() { return TYPE; }
  /** Type for BHelpDoc. */
  public static final Type TYPE = Sys.loadType(BHelpDoc.class);

//@formatter:on
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
  
  public BHelpDoc ()
  {
  }
  
  /**
   * The name is kept as given and is only checked when the view writes it.
   */
  public BHelpDoc (String fileName)
  {
    setFileName(fileName);
  }
  
     
  ////////////////////////////////////////////////////////////////
  // BINavNode
  ////////////////////////////////////////////////////////////////

  /**
   * Get the navigation name.
   */
  public String getNavName() { return getFileName(); }

  /**
   * Get the display name.
   */
  public String getNavDisplayName(Context cx) { return getNavName(); }

  /**
   * Get the parent container.
   */
  public BINavNode getNavParent() 
  { 
    // Throws ClassCastException if the parent is a non-component, such as a struct.
    BComponent parent = (BComponent)getParent();
    if (parent != null) return parent;
    return null;
  }

  /**
   * We don't have children.
   */
  public boolean hasNavChildren() { return false; }

  /**
   * Look up a navigation child by name (always returns null).
   */
  public BINavNode getNavChild(String navName) { return null; }

  /**
   * Look up a navigation child by name (always throws UnresolvedException)
   */
  public BINavNode resolveNavChild(String navName)
  {
    throw new UnresolvedException(navName);
  }

  /**
   * Get the list of children (always an empty array).
   */
  public BINavNode[] getNavChildren()
  {
    return new BINavNode[0];
  }
  
  public boolean isNavChild()
  {
    // Reported as a nav child even though this node has no parent in the nav tree.
    return true;
  }
 
  public String getNavDescription(Context cx) 
  { 
    return getType().toString(); 
  }
  
  /**
   * Mirrors the scheme's parse, so resolving this ord rebuilds a doc with the same file name.
   */
  public BOrd getNavOrd() { return BOrd.make("accessHelp:/" + getFileName()); }
  
  // Get the image to display
  public BIcon getNavIcon() { return getIcon(); }

}
