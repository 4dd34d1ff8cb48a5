// Stand-in for the data recovery module's key of sources that need none (data recovery module absent).
package com.tridium.dataRecovery;

import java.io.DataOutput;

import javax.baja.io.BIEncodable;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BDataRecoveryEmptyKey
  extends BObject
  implements BIEncodable
{
  public static final BDataRecoveryEmptyKey INSTANCE = new BDataRecoveryEmptyKey();

  private BDataRecoveryEmptyKey() {}

  public void encode(DataOutput out) {}

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDataRecoveryEmptyKey.class);
}
