package javax.baja.seriestransform.exceptions;

/**
 * Thrown when a transform graph cannot be resolved into output tables.
 */
public class TransformException
  extends Exception
{
  /**
   * Because it is checked, every caller of resolve must handle a failed graph.
   */
  public TransformException(String msg)
  {
    super(msg);
  }
}
