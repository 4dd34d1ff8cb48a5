/*
 * A frozen enum of six debug modes, each of which picks a request scope and a duration. The scope
 * is trend requests, value requests or both, and the duration is every request or only the next
 * one. The three query methods each switch on the ordinal. The ordinal constants, the range
 * annotation and the switch cases must therefore stay in agreement.
 */
package com.norderio.analytics.algorithm;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum(
  range = {
    @Range(value = "allRequests", ordinal = 0),
    @Range(value = "allTrendRequests", ordinal = 1),
    @Range(value = "allValueRequests", ordinal = 2),
    @Range(value = "nextRequest", ordinal = 3),
    @Range(value = "nextTrendRequest", ordinal = 4),
    @Range(value = "nextValueRequest", ordinal = 5)
  }
)
public final class BDebugMode
  extends BFrozenEnum
{

  public static final int ALL_REQUESTS = 0;
  public static final int ALL_TREND_REQUESTS = 1;
  public static final int ALL_VALUE_REQUESTS = 2;
  public static final int NEXT_REQUEST = 3;
  public static final int NEXT_TREND_REQUEST = 4;
  public static final int NEXT_VALUE_REQUEST = 5;
  public static final BDebugMode allRequests = new BDebugMode(ALL_REQUESTS);
  public static final BDebugMode allTrendRequests = new BDebugMode(ALL_TREND_REQUESTS);
  public static final BDebugMode allValueRequests = new BDebugMode(ALL_VALUE_REQUESTS);
  public static final BDebugMode nextRequest = new BDebugMode(NEXT_REQUEST);
  public static final BDebugMode nextTrendRequest = new BDebugMode(NEXT_TREND_REQUEST);
  public static final BDebugMode nextValueRequest = new BDebugMode(NEXT_VALUE_REQUEST);

  // Resolves the ordinal through the range shared by every instance, so the result is one of the
  // six constants declared above.
  public static BDebugMode make(int ordinal)
  {
    return (BDebugMode)allRequests.getRange().get(ordinal, false);
  }

  // Resolves a tag such as nextTrendRequest to its constant through the same range.
  public static BDebugMode make(String tag)
  {
    return (BDebugMode)allRequests.getRange().get(tag);
  }

  private BDebugMode(int ordinal)
  {
    super(ordinal);
  }

  // Debugging all requests is the default mode.
  public static final BDebugMode DEFAULT = BDebugMode.allRequests;
  

  @Override
  public Type getType() {
    return TYPE;
  }
  public static final Type TYPE = Sys.loadType(BDebugMode.class);
  
  // True for the two modes that cover both request kinds and the two trend-only modes. For
  // example, nextTrendRequest gives true and allValueRequests gives false.
  public boolean debugTrendRequests()
  {
    switch(getOrdinal())
    {
      case ALL_REQUESTS:
      case ALL_TREND_REQUESTS:
      case NEXT_REQUEST:
      case NEXT_TREND_REQUEST:
        return true;
        
      default: return false; 
    }
  }
  
  // The mirror of debugTrendRequests: true for the two modes that cover both request kinds and the
  // two value-only modes. For example, allValueRequests gives true and nextTrendRequest gives
  // false.
  public boolean debugValueRequests()
  {
    switch(getOrdinal())
    {
      case ALL_REQUESTS:
      case ALL_VALUE_REQUESTS:
      case NEXT_REQUEST:
      case NEXT_VALUE_REQUEST:
        return true;
        
      default: return false; 
    }
  }
  
  // Separates the modes that name only the next request (ordinals 3 to 5) from the modes that name
  // all requests (ordinals 0 to 2). Combined with the two methods above, it gives the full scope
  // of a mode.
  public boolean isNextRequest()
  {
    switch(getOrdinal())
    {
      case NEXT_REQUEST:
      case NEXT_TREND_REQUEST:
      case NEXT_VALUE_REQUEST:
        return true;
        
      default: return false; 
    }
  }
}
