package com.tridium.box.json;

import com.tridium.json.JSONObject;

import java.io.IOException;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BJsonSimple is a simple value whose data is a JSON object; its string encoding is the JSON
 * text, so it reaches a BOX client as a value of its own type.
 */
@NiagaraType
public abstract class BJsonSimple
  extends BSimple
{
  protected BJsonSimple(JSONObject data)
  {
    this.data = data;
  }

  /** A value of this type holding the data. */
  public abstract BJsonSimple make(JSONObject data);

  public JSONObject getData()
  {
    return data;
  }

  @Override
  public String encodeToString()
  {
    // The encoding is just the JSON text, so decodeFromString(encodeToString()) rebuilds the value
    // through make.
    return data.toString();
  }

  @Override
  public BObject decodeFromString(String s)
    throws IOException
  {
    // The text must be a JSON object. make chooses the subclass, so the decoded value keeps this
    // type.
    return make(new JSONObject(s));
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJsonSimple.class);

  private final JSONObject data;
}
