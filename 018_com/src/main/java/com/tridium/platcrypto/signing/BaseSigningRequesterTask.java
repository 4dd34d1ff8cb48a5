/*
 * A base signing task that keeps the requester and the context it was created with, and hands out
 * that context wrapped so facets can be added to it; subclasses must override execute, whose
 * default here always throws.
 */
package com.tridium.platcrypto.signing;

import javax.baja.data.BIDataValue;
import javax.baja.sys.BFacets;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;

class BaseSigningRequesterTask
  extends AbstractSigningRequesterTask
{
  public BaseSigningRequesterTask(BAbstractSigningRequester requester, Context cx)
  {
    this.requester = requester;
    this.cx = cx;
  }

  @Override
  public BAbstractSigningRequester getSigningRequester()
  {
    return requester;
  }

  @Override
  public Context getContext()
  {
    // Each call builds a new wrapper around the stored context, so a facet added to one returned
    // context stays on that instance only.
    return new AppendableFacetsContext(cx);
  }

  @Override
  public void execute()
    throws Exception
  {
    throw new UnsupportedOperationException(
      this.getClass() + "#execute() not implemented");
  }

  private final BAbstractSigningRequester requester;
  private final Context cx;

  static class AppendableFacetsContext
    extends BasicContext
  {
    AppendableFacetsContext(Context base)
    {
      super(base);
    }

    public void addFacet(String key, BIDataValue value)
    {
      // A key that is already present keeps its existing value; only missing keys are added.
      if(this.facets.get(key) == null)
      {
        this.facets = BFacets.make(this.facets, key, value);
      }
    }
  }
}
