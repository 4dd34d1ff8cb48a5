package com.tridium.box.coll;

import com.tridium.box.json.BJsonSimple;
import com.tridium.json.JSONObject;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BBoxTable describes a table for a BOX client: the request, its columns and its configuration.
 */
@NiagaraType
public final class BBoxTable
  extends BJsonSimple
{
  public static final BBoxTable DEFAULT = new BBoxTable(new JSONObject());

  private BBoxTable(JSONObject data)
  {
    super(data);
  }

  @Override
  public BBoxTable make(JSONObject data)
  {
    // Empty data returns the shared DEFAULT instead of a new instance. Any other data gets an
    // instance of its own.
    return data.length() == 0 ? DEFAULT : new BBoxTable(data);
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBoxTable.class);
}
