// Stand-in for the host framework's installables (module absent): names one version of an installable by its type, name and part, without its data.
package com.tridium.install.installable;

import com.tridium.install.BDependency;
import com.tridium.install.BVersion;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.BStruct;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

public final class BInstallableSpec
  extends BStruct
{
  public static final Property installableType = newProperty(0, BTypeSpec.NULL, null);
  public BTypeSpec getInstallableType() { return (BTypeSpec)get(installableType); }

  public static final Property partType = newProperty(0, BTypeSpec.NULL, null);
  public BTypeSpec getPartType() { return (BTypeSpec)get(partType); }

  public static final Property installableName = newProperty(0, "", null);
  public String getInstallableName() { return getString(installableName); }

  public static final Property partName = newProperty(0, "", null);
  public String getPartName() { return getString(partName); }

  public static final Property version = newProperty(0, BVersion.ZERO, null);
  public BVersion getVersion() { return (BVersion)get(version); }

  public BInstallableSpec() {}

  private BInstallableSpec(BTypeSpec installable, BTypeSpec part, String name, String part0, BVersion ver)
  {
    set(installableType, installable);
    set(partType, part);
    setString(installableName, name, null);
    setString(partName, part0, null);
    set(version, ver);
  }

  public static BInstallableSpec make(BInstallable inst)
  {
    return new BInstallableSpec(inst.getType().getTypeSpec(),
      inst.getPart() == null ? BTypeSpec.NULL : inst.getPart().getType().getTypeSpec(),
      inst.getInstallableName(), inst.getPart() == null ? inst.getInstallableName() : inst.getPart().getPartName(), inst.getVersion());
  }

  /** The dependency that this installable's part meets: its part type and name. */
  public BDependency asDependency()
  {
    Type t = getPartType().isNull() ? BInstallable.TYPE : getPartType().getResolvedType();
    return BDependency.make(t, getPartName(), -1);
  }

  public BIcon getIcon()
  {
    return getInstallableType().isNull() ? super.getIcon() : getInstallableType().getTypeInfo().getIcon(null);
  }

  public String toString(Context cx) { return getInstallableName() + " " + getVersion().getVendorVersionString(); }

  public void encode(DataOutput out) throws IOException { out.writeUTF(encodeToString()); }

  public BObject decode(DataInput in) throws IOException { return decodeFromString(in.readUTF()); }

  public String encodeToString() { return getInstallableType().encodeToString() + ";" + getPartType().encodeToString() + ";" + getInstallableName() + ";" + getPartName() + ";" + getVersion().encodeToString(); }

  public BObject decodeFromString(String s) throws IOException
  {
    String[] p = s.split(";", -1);
    if (p.length != 5) throw new IOException("Invalid installable spec: " + s);
    return new BInstallableSpec(spec(p[0]), spec(p[1]), p[2], p[3], new BVersion(p[4]));
  }

  private static BTypeSpec spec(String s) { return "null".equals(s) ? BTypeSpec.NULL : BTypeSpec.make(s); }

  public static final BInstallableSpec DEFAULT = new BInstallableSpec();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BInstallableSpec.class);
}
