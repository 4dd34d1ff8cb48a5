/*
 * Groups px include components into a folder that also behaves as a directory. isChildLegal
 * accepts only px includes and further include folders. listFiles resolves each direct px
 * include's ord to the file it names. getAgents puts the directory thumbnail view and px views at
 * the front of the agent list.
 */
package com.tridium.ui;

import com.tridium.util.PxUtil;

import javax.baja.agent.AgentList;
import javax.baja.file.BIDirectory;
import javax.baja.file.BIFile;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.px.BPxInclude;
import javax.baja.util.BFolder;

/**
 * The folder type used for including a set of px files
 * in an engine distribution.
 *
 */
@NiagaraType
public class BPxIncludeFolder
  extends BFolder
  implements BIDirectory
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPxIncludeFolder.class);

////////////////////////////////////////////////////////////////
// BFolder
////////////////////////////////////////////////////////////////

  public AgentList getAgents(Context cx)
  {
    AgentList list = super.getAgents(cx);
    // The thumbnail agent is moved first, and the list is then passed through
    // PxUtil.movePxViewsToTop, whose result is what gets returned.
    list.toTop("raster:DirectoryThumbnails");
    return PxUtil.movePxViewsToTop(list);
  }

  /** Only px includes and nested include folders are legal children */
  public boolean isChildLegal(BComponent child)
  {
    return child instanceof BPxInclude || child instanceof BPxIncludeFolder;
  }

  public BIFile[] listFiles()
  {
    // Only direct BPxInclude children are listed. Nested include folders add no entries here.
    BPxInclude[] kids = (BPxInclude[])getChildren(BPxInclude.class);
    BIFile[] files = new BIFile[kids.length];
    for(int i=0; i<kids.length; ++i) {
      // Each ord is resolved anew on every call, and the resolved object is cast to BIFile.
      files[i] = (BIFile)kids[i].getOrd().resolve().get();
    }
    return files;
  }
}
