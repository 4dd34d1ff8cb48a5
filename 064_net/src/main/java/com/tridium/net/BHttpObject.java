package com.tridium.net;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 *  BHttpObject is used to represent a URI value
 *
 */
 
@NiagaraType
public class BHttpObject
        extends BObject {
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public javax.baja.sys.Type getType() { return TYPE; }
  public final static javax.baja.sys.Type TYPE = Sys.loadType(BHttpObject.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public BHttpObject() {}
  /**
   * The uri is stored as given, with no parsing or check, so null or malformed text passes through
   * to getUri unchanged.
   */
  public BHttpObject(String uri) 
  { 
    this.uri = uri; 
  }
  
  public String getUri() { return uri; }
  
  
  /**
   * Package-private and not final, so classes in this package can change it after construction.
   */
  String uri;
}
