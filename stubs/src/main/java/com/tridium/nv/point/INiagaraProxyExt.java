// Stand-in for the niagara-virtual module's proxy ext interface (nv module absent): where fetched remote tags go.
package com.tridium.nv.point;

import javax.baja.sys.BComponent;

public interface INiagaraProxyExt
{
  /** True when tags fetched from the remote station are kept as slots. */
  boolean persistFetchedTags();

  /** The component the fetched tags are added to, or null. */
  BComponent getProxyComponentToTag();
}
