package javax.baja.web;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The SameSite attribute given to the web server's cookies.
 */
@NiagaraType
@NiagaraEnum(range = { @Range("none"), @Range("lax"), @Range("strict") }, defaultValue = "lax")
public final class BSameSiteEnum
  extends BFrozenEnum
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  public static final BSameSiteEnum none = new BSameSiteEnum(0);
  // Ordinals 0 to 2 follow the order of the ranges in the annotation.
  public static final BSameSiteEnum lax = new BSameSiteEnum(1);
  public static final BSameSiteEnum strict = new BSameSiteEnum(2);

  // Matches the annotation's defaultValue and the web service's sameSite default.
  public static final BSameSiteEnum DEFAULT = lax;

  // The constructor is private, so these three are the only instances.
  private BSameSiteEnum(int ordinal) { super(ordinal); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSameSiteEnum.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
