package javax.baja.web;

import javax.baja.sys.Property;
import javax.baja.util.BTypeSpec;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BWebProfileConfig holds a user's web profile settings.
 */
@NiagaraType
public class BWebProfileConfig
  extends BStruct
{
  /** The type of the user's web profile. */
  public static final Property typeSpec = newProperty(0, BTypeSpec.NULL, null);
  /**
   * Returns BTypeSpec.NULL until a profile type is set, so callers must handle the unset value.
   */
  public BTypeSpec getTypeSpec() { return (BTypeSpec)get(typeSpec); }
  public void setTypeSpec(BTypeSpec v) { set(typeSpec, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWebProfileConfig.class);
}
