// Stand-in for the workbench module's browser-hosted shell (module absent): the workbench shell when it runs inside a web page.
package com.tridium.workbench.shell;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNiagaraWbWebShell
  extends BNiagaraWbShell
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNiagaraWbWebShell.class);
}
