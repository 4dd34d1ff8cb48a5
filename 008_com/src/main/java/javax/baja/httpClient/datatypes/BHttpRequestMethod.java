/*
 * Frozen Niagara enum of the four HTTP request methods, each a single shared instance built from
 * an ordinal constant. The make methods look up instances by ordinal or tag through the enum
 * range, and DEFAULT points at get.
 */
package javax.baja.httpClient.datatypes;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BHttpRequestMethod is a list of the HTTP request methods.
 */
@NiagaraType
@NiagaraEnum(
  range = {
    @Range("get"),
    @Range("post"),
    @Range("put"),
    @Range("delete")
  },
  defaultValue = "get"
)
public final class BHttpRequestMethod 
  extends BFrozenEnum
{
  
  // Ordinals follow the order of the range annotation, so get through delete map to 0 through 3.
  public static final int GET = 0;
  public static final int POST = 1;
  public static final int PUT = 2;
  public static final int DELETE = 3;
  
  public static final BHttpRequestMethod get = new BHttpRequestMethod(GET);
  public static final BHttpRequestMethod post = new BHttpRequestMethod(POST);
  public static final BHttpRequestMethod put = new BHttpRequestMethod(PUT);
  public static final BHttpRequestMethod delete = new BHttpRequestMethod(DELETE);

  /**
   * Get a method for an ordinal.
   */
  public static BHttpRequestMethod make(int ordinal)
  {
    // Any instance gives the shared range; for example, ordinal 2 returns put.
    return (BHttpRequestMethod)get.getRange().get(ordinal, false); 
  }
  
  /**
   * Get a method for key string.
   */
  public static BHttpRequestMethod make(String tag)
  {
    return (BHttpRequestMethod)get.getRange().get(tag);
  }
  
  // Private, so the four static instances are the only ones created.
  private BHttpRequestMethod(int ordinal)
  {
    super(ordinal);
  }
  
  // Matches the annotation's defaultValue.
  public static final BHttpRequestMethod DEFAULT = get;

////////////////////////////////////////////////////////////////
// BFrozenEnum
//////////////////////////////////////////////////////////////// 

  @Override
  public Type getType() { return TYPE; }
  /** Type for this class **/
  public static final Type TYPE = Sys.loadType(BHttpRequestMethod.class);
  
}
