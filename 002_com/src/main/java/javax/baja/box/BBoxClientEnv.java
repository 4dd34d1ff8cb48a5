package javax.baja.box;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BBoxClientEnv is a base class for the environment a Box client runs in.
 */
@NiagaraType
public abstract class BBoxClientEnv extends BSingleton
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  public Type getType() { return TYPE; }
  /**
   * Registers this class with the type system; each subclass supplies its own environment kind.
   */
  public static final Type TYPE = Sys.loadType(BBoxClientEnv.class);

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  protected BBoxClientEnv() {}

  /**
   * Get the type of environment this client runs in.
   */
  public abstract EnvironmentType getEnvironmentType();

  /**
   * The two places a Box client can run.
   */
  public enum EnvironmentType
  {
    /**
     * Returned by getEnvironmentType so callers can branch on where the client runs.
     */
    STATION, WORKBENCH
  }
}
