// Stand-in for the niagara-virtual module's action of a remote component (nv module absent): its name, display name, types, flags and facets.
package com.tridium.nv.point;

import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BVirtualAction
  extends BObject
{
  public BVirtualAction(String name, String display, Type returnType, Type paramType, int flags, BFacets facets)
  {
    this.name = name;
    this.display = display;
    this.returnType = returnType;
    this.paramType = paramType;
    this.flags = flags;
    this.facets = facets;
  }

  public String getName() { return name; }
  public String getDisplay() { return display; }
  public Type getReturnType() { return returnType; }
  public Type getParameterType() { return paramType; }
  public int getFlags() { return flags; }
  public BFacets getFacets() { return facets; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVirtualAction.class);

  private final String name;
  private final String display;
  private final Type returnType;
  private final Type paramType;
  private final int flags;
  private final BFacets facets;
}
