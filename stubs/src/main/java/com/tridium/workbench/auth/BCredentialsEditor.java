// Stand-in for the workbench module's credentials editor base (module absent): a field editor of the credentials a session logs in with.
package com.tridium.workbench.auth;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public abstract class BCredentialsEditor
  extends BWbFieldEditor
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCredentialsEditor.class);
}
