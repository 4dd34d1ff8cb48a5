/*
 * Groups the known versions of one installable, identified by its name and type, under a single
 * component. Each version is stored as a BInstallableSpec property whose slot name is the escaped
 * vendor version string. addInstallable rejects installables whose name or type differs from the
 * summary's and skips versions that are already present. getVersions, getInstallableSpec and
 * getNavChildren all read back through those slots; getNavChildren wraps each spec in a
 * BInstallableNavNode and sorts the nodes by version. The icon and display text come from the
 * stored type spec, with a fallback while it is still BTypeSpec.DEFAULT.
 */
package com.tridium.provisioningNiagara.software;

import com.tridium.install.BVersion;
import com.tridium.install.installable.BInstallable;
import com.tridium.install.installable.BInstallableSpec;
import com.tridium.sys.Nre;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.baja.naming.SlotPath;
import javax.baja.nav.BINavNode;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

@NiagaraType
@NiagaraProperties({
  // Both properties are hidden, transient and read-only, so they are not saved with the component;
  // the installable constructor fills them once.
  @NiagaraProperty(
    name = "installableName",
    type = "String",
    defaultValue = "",
    flags = Flags.HIDDEN|Flags.TRANSIENT|Flags.READONLY
  ),
  @NiagaraProperty(
    name = "installableType",
    type = "BTypeSpec",
    defaultValue = "BTypeSpec.DEFAULT",
    flags = Flags.HIDDEN|Flags.TRANSIENT|Flags.READONLY
  )
})
public class BInstallableSummary extends BComponent
{
/*
+ ------------------------------------------------------------------------------------------------
  Auto-generated code:
  ------------------------------------------------------------------------------------------------
*/

//region <editor-fold desc="Properties">
/*@ <properties> @*/
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $com.tridium.provisioningNiagara.software.BInstallableSummary(2007087352)1.0$ @*/

  //region Property "installableName"

  /**
   * Slot for the {@code installableName} property.
   * @see #getInstallableName
   * @see #setInstallableName
   */
  public static final Property installableName = newProperty(Flags.HIDDEN|Flags.TRANSIENT|Flags.READONLY, "", null);

  /**
   * Get the {@code installableName} property.
   * @see #installableName
   */
  public String getInstallableName() { return getString(installableName); }

  /**
   * Set the {@code installableName} property.
   * @see #installableName
   */
  public void setInstallableName(String v) { setString(installableName, v, null); }

  //endregion Property "installableName"

  //region Property "installableType"

  /**
   * Slot for the {@code installableType} property.
   * @see #getInstallableType
   * @see #setInstallableType
   */
  public static final Property installableType = newProperty(Flags.HIDDEN|Flags.TRANSIENT|Flags.READONLY, BTypeSpec.DEFAULT, null);

  /**
   * Get the {@code installableType} property.
   * @see #installableType
   */
  public BTypeSpec getInstallableType() { return (BTypeSpec)get(installableType); }

  /**
   * Set the {@code installableType} property.
   * @see #installableType
   */
  public void setInstallableType(BTypeSpec v) { set(installableType, v, null); }

  //endregion Property "installableType"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BInstallableSummary.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
/*@ </properties> @*/
//endregion </editor-fold>

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  public BInstallableSummary()
  {
  }
  
  // Name and type must be set before addInstallable, because it checks the installable against
  // them. A summary made with the no-argument constructor keeps "" and BTypeSpec.DEFAULT, so it
  // accepts only installables that match those values.
  public BInstallableSummary(BInstallable inst)
  {
    setInstallableName(inst.getInstallableName());
    setInstallableType(inst.getType().getTypeSpec());
    addInstallable(inst);
  }

////////////////////////////////////////////////////////////////
// Logic
////////////////////////////////////////////////////////////////

  public void addInstallable(BInstallable inst)
  {
    // A name mismatch throws IllegalArgumentException. BSoftwareContainer.installableRegistered
    // catches and logs it.
    if (!inst.getInstallableName().equals(getInstallableName()))
    {
      throw new IllegalArgumentException("Illegal name " + inst.getInstallableName() + " != " + getInstallableName());
    }

    if (!inst.getType().getTypeSpec().equals(getInstallableType()))
    {
      throw new IllegalArgumentException("Illegal type " + inst.getType().getTypeSpec() + " != " + getInstallableType());
    }

    // SlotPath.escape turns the vendor version string into a legal slot name. getInstallableSpec
    // applies the same escaping, so lookups by version find this slot.
    String versionSlot = SlotPath.escape(inst.getVersion().getVendorVersionString());

    BInstallableSpec spec = (BInstallableSpec) get(versionSlot);

    // When a version is added twice, the first spec stays and later ones are ignored rather than
    // replacing it.
    if (spec == null)
    {
      add(versionSlot, BInstallableSpec.make(inst));
    }
  }

  // The cursor yields only BInstallableSpec properties, so the name and type properties are
  // skipped. The result follows slot order, not version order, and is an empty array when no
  // versions are held.
  public BVersion[] getVersions()
  {
    List<BVersion> result = new ArrayList<>();

    SlotCursor<Property> c = getProperties();

    while (c.next(BInstallableSpec.class))
    {
      BInstallableSpec spec = (BInstallableSpec) c.get();
      result.add(spec.getVersion());
    }

    return result.toArray(new BVersion[0]);
  }

  // Returns null when no slot exists for that version's escaped string.
  public BInstallableSpec getInstallableSpec(BVersion version)
  {
    return (BInstallableSpec)get(SlotPath.escape(version.getVendorVersionString()));
  }

////////////////////////////////////////////////////////////////
// Component
////////////////////////////////////////////////////////////////

  @Override
  public boolean isParentLegal(BComponent parent)
  {
    // The summary can only be placed under a BSoftwareContainer.
    return parent.getType().is(BSoftwareContainer.TYPE);
  }

////////////////////////////////////////////////////////////////
// Property
////////////////////////////////////////////////////////////////

  @Override
  public BIcon getIcon()
  {
    // The component is leased only when the runtime has a lease manager, before the properties
    // below are read.
    if (Nre.getLeaseManager() != null)
    {
      lease();
    }
    
    // This is a reference comparison: only the exact DEFAULT instance takes the fallback, and
    // every other type spec resolves its icon through type info.
    if (getInstallableType() != BTypeSpec.DEFAULT)
    {
      return getInstallableType().getTypeInfo().getIcon(null);
    }

    return getInstallableType().getIcon();
  }

  @Override
  public String toString(Context cx)
  {
    if (Nre.getLeaseManager() != null)
    {
      lease();
    }
    
    // The result has the form name (type display name). For example, name "abc" with a type
    // displayed as "Module" gives "abc (Module)".
    StringBuilder sb = new StringBuilder();
    sb.append(getInstallableName());
    sb.append(" (");
    if (getInstallableType() != BTypeSpec.DEFAULT)
    {
      sb.append(getInstallableType().getTypeInfo().getDisplayName(cx));
    }
    else
    {
      sb.append(getInstallableType().toString(cx));
    }
    sb.append(")");
    return sb.toString();
  }

////////////////////////////////////////////////////////////////
// BINavContainer
////////////////////////////////////////////////////////////////

  @Override
  public BINavNode[] getNavChildren()
  {
    List<BInstallableNavNode> result = new ArrayList<>();

    SlotCursor<Property> c = getProperties();
    
    while (c.next(BInstallableSpec.class))
    {
      result.add(new BInstallableNavNode((BInstallableSpec) c.get()));
    }

    // Unlike getVersions, nav children are ordered by version, which Comparator.comparing requires
    // to be comparable.
    result.sort(Comparator.comparing(n -> n.getInstallableSpec().getVersion()));

    return result.toArray(new BINavNode[0]);
  }

}
