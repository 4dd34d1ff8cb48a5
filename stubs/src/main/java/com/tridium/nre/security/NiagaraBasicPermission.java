// Stand-in for the runtime's named permission (nre security absent).
package com.tridium.nre.security;

import java.security.BasicPermission;

public class NiagaraBasicPermission
  extends BasicPermission
{
  public NiagaraBasicPermission(String name)
  {
    super(name);
  }
}
