// Stand-in for the workbench web module's link field (module absent): a read-only text field that shows a URL.
package com.tridium.workbench.web;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BTextField;

public class BUrlTextField
  extends BTextField
{
  public BUrlTextField() {}

  public BUrlTextField(String url, int columns)
  {
    super(url, columns);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUrlTextField.class);
}
