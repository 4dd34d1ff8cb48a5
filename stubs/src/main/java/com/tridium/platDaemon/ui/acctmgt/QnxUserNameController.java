// Stand-in for the platform daemon UI module's user name text controller (module absent): a plain text controller.
package com.tridium.platDaemon.ui.acctmgt;

import javax.baja.ui.text.TextController;

public class QnxUserNameController
  extends TextController
{
}
