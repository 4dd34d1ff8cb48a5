package com.tridium.web;

import java.util.Arrays;
import java.util.Optional;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.servlet.Filter;

/**
 * A factory of a servlet filter that the web server puts in front of every web app, on the
 * paths of {@link #getPathSpec()}. A factory type is left out when its type spec is listed in the
 * system property "niagara.web.disabledProfileFilterFactories" (comma separated).
 */
@NiagaraType
public abstract class BProfileFilterFactory
  extends BSingleton
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BProfileFilterFactory.class);

  public static boolean isProfileFilterFactoryAllowed(TypeInfo type)
  {
    String disabled = System.getProperty("niagara.web.disabledProfileFilterFactories", "");
    // Commas with any spaces around them split the list, so "a, b" disables a and b; each must
    // equal the type spec exactly. When the property is unset, every factory is allowed.
    return !Arrays.asList(disabled.split("\\s*,\\s*")).contains(type.toString());
  }

  /** The filter, or empty when the factory makes none. */
  public abstract Optional<Filter> makeFilter();

  /** The paths the filter applies to, such as "/*". */
  public String getPathSpec()
  {
    // Subclasses override this to apply the filter to fewer paths.
    return "/*";
  }
}
