package com.tridium.box.coll;

import com.tridium.box.json.BJsonSimple;
import com.tridium.json.JSONObject;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BBoxQueryResult describes a query result for a BOX client: the request, the query and its scope.
 */
@NiagaraType
public final class BBoxQueryResult
  extends BJsonSimple
{
  public static final BBoxQueryResult DEFAULT = new BBoxQueryResult(new JSONObject());

  private BBoxQueryResult(JSONObject data)
  {
    super(data);
  }

  @Override
  public BBoxQueryResult make(JSONObject data)
  {
    // Empty data returns the shared DEFAULT, so decoding "{}" creates no new instance. Any other
    // data gets its own instance.
    return data.length() == 0 ? DEFAULT : new BBoxQueryResult(data);
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBoxQueryResult.class);
}
