package com.tridium.install;

import com.tridium.install.part.BModulePart;

import java.util.Comparator;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A need for a part on a platform, and the kinds of installer (solver bits)
 * that can meet it.
 */
@NiagaraType
public final class BDependency
  extends BObject
{
  public static BDependency make(Type partType, String partName, int solvers)
  {
    return new BDependency(new PartSpec(partType, partName), solvers);
  }

  private BDependency(PartSpec spec, int solvers)
  {
    this.spec = spec;
    this.solvers = solvers;
  }

  /**
   * A dependency on a module of the given name, met by any installer.
   */
  public static BDependency forModule(String moduleName)
  {
    // -1 has every bit set, so canSolveWith is true for any nonzero solver mask.
    return make(BModulePart.TYPE, moduleName, -1);
  }

  public PartSpec getPartSpec() { return spec; }

  public Type getPartType() { return spec.getPartType(); }

  public String getPartName() { return spec.getPartName(); }

  /**
   * True when one of the given solvers can meet the dependency.
   */
  public boolean canSolveWith(int solvers) { return (this.solvers & solvers) != 0; }

  public String toString() { return spec.toString(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDependency.class);

  /**
   * Orders dependencies by part type, then part name.
   */
  public static final Comparator<BDependency> COMPARATOR =
    Comparator.comparing((BDependency d) -> d.getPartType().toString()).thenComparing(BDependency::getPartName);

  private final PartSpec spec;
  /**
   * A bit mask of solvers; 0 means no installer can meet the dependency.
   */
  private final int solvers;
}
