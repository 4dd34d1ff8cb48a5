package javax.baja.seriestransform.exceptions;

/**
 * Thrown when a graph node's configuration does not fit the schemas of its inputs.
 */
public class ConfigException
  extends TransformException
{
  /**
   * A ConfigException is a TransformException, so resolve's callers handle it too.
   */
  public ConfigException(String msg)
  {
    super(msg);
  }
}
