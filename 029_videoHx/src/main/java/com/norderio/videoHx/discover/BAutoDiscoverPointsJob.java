/*
 * Background job that snapshots a video device system's discovered entries. run looks up the leaf
 * type for root through VideoHxUtil and takes each child of root's discoveryFolder of that class.
 * It adds a copy of each to the job under the child's own name; root is set only by the
 * one-argument constructor.
 */
package com.norderio.videoHx.discover;

import com.norderio.videoHx.VideoHxUtil;

import javax.baja.job.BSimpleJob;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

@NiagaraType
public class BAutoDiscoverPointsJob extends BSimpleJob
{

  public Type getType()
  {
    return TYPE;
  }
  public static final Type TYPE = Sys.loadType(BAutoDiscoverPointsJob.class);

  BComponent root;

  public BAutoDiscoverPointsJob()
  {

  }

  public BAutoDiscoverPointsJob(BComponent deviceSys)
  {
    root = deviceSys;
  }

  public Type getLeafType()
  {
    return VideoHxUtil.getLeafType(root);
  }

  public void run(Context cx) throws Exception
  {
    BFolder folder = (BFolder)root.get("discoveryFolder");
    Type leafType = getLeafType();
    Object[] leaves = folder.getChildren(leafType.getTypeClass());
    for(int i = 0; i < leaves.length; i++)
    {
      // A copy is added because the original child still belongs to the discovery folder.
      add(((BComplex)leaves[i]).getName(), ((BComplex)leaves[i]).newCopy());
    }
  }
}
