/*
 * Interface for components holding header and parameter options plus a default path. merge looks
 * for an ancestor of this type and copies from its option children.
 */
package com.tridium.httpClient.datatypes.options;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public interface BIHttpOptionsSupplier
    extends BInterface
{

  public static final Type TYPE = Sys.loadType(BIHttpOptionsSupplier.class);

  public BHttpHeaders getHeaders();

  public BHttpParameters getParameters();

  public String getDefaultPath();

}
