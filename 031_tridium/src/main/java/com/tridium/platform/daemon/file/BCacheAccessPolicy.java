package com.tridium.platform.daemon.file;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * How a daemon file lookup uses the store cache: fetch from the daemon only
 * when the cache does not know the path, always fetch, or never fetch.
 */
@NiagaraType
@NiagaraEnum(
  range = {
    @Range("lazyFetch"),
    @Range("forceFetch"),
    @Range("cacheOnly")
  }
)
public final class BCacheAccessPolicy extends BFrozenEnum
{
  // These ordinals must follow the order of the ranges in the annotation: lazyFetch, forceFetch,
  // cacheOnly.
  public static final int LAZY_FETCH  = 0;
  public static final int FORCE_FETCH = 1;
  public static final int CACHE_ONLY  = 2;

  public static final BCacheAccessPolicy lazyFetch  = new BCacheAccessPolicy(LAZY_FETCH);
  public static final BCacheAccessPolicy forceFetch = new BCacheAccessPolicy(FORCE_FETCH);
  public static final BCacheAccessPolicy cacheOnly  = new BCacheAccessPolicy(CACHE_ONLY);

  public static BCacheAccessPolicy make(int ordinal)
  {
    return (BCacheAccessPolicy)lazyFetch.getRange().get(ordinal, false);
  }

  public static BCacheAccessPolicy make(String tag)
  {
    // tag is a range name such as "forceFetch".
    return (BCacheAccessPolicy)lazyFetch.getRange().get(tag);
  }

  private BCacheAccessPolicy(int ordinal)
  {
    super(ordinal);
  }

  // Same instance as lazyFetch, so == comparisons against either hold.
  public static final BCacheAccessPolicy DEFAULT = lazyFetch;

  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BCacheAccessPolicy.class);
}
