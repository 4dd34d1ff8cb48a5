package com.tridium.bql;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.query.BQueryNode;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

////////////////////////////////////////////////////////////////
//   Class: BTop
//   Description: A component that can be used as a select limit.  This is put into
//   place so that we can set properties on it.
////////////////////////////////////////////////////////////////

/*
/*@ $com.tridium.bql.BTop(2579925524.d:7:limit:Creation to store the top limit for queries.)/@*/
@NiagaraType

@NiagaraProperty(
  name = "limit",
  type = "long",
  defaultValue = "0"
)
public class BTop
  extends BQueryNode
{
  public BTop()
  {
  }

  public BTop(long limit)
  {
    // Zero is allowed and is also the property default.
    if ( limit < 0 )
      throw new IllegalArgumentException( "limit is less than zero: " + limit );
    setLimit( limit );
  }

/*
/*@ $com.tridium.bql.BTop(1413367691.p:0:Type TYPE = Sys.loadType(BTop.class);)/@*/

/*
/*[*/
  public static final Property limit = newProperty(0, 0L, null);

  public long getLimit() { return getLong(limit); }

  public void setLimit(long v) { setLong(limit, v, null); }

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BTop.class);

/*]*/
}
