// Stand-in for the host framework's template module (absent): a template file as the deploy tools see it; here the file itself.
package com.tridium.template.ui.file;

import com.tridium.template.file.BNtplFile;

public final class BWbDeployableNtplFile
{
  private BWbDeployableNtplFile() {}

  public static BNtplFile make(BNtplFile file) { return file; }
}
