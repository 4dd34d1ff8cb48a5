// Stand-in for the Orion module's query of the objects of a type, optionally one page of them.
package com.tridium.orion.sql;

import com.tridium.orion.OrionType;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BSqlQuery
  extends BObject
{
  public static BSqlQuery make(OrionType type)
  {
    return new BSqlQuery(type);
  }

  private BSqlQuery(OrionType type)
  {
    this.orionType = type;
  }

  public BSqlQuery page(BPage page)
  {
    this.page = page;
    return this;
  }

  public OrionType getOrionType() { return orionType; }

  /** The page of results, or null for all of them. */
  public BPage getPage() { return page; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSqlQuery.class);

  private final OrionType orionType;
  private BPage page;
}
