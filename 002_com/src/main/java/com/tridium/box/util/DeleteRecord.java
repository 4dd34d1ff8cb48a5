/*
 * Records a delete of the components in a mark so that it can be undone later. deleteComponents
 * builds the record, whose base constructor draws an id from the session undo history, and then
 * runs the delete once under the transfer context. The stored DeleteOp is the only handle
 * undoTransfer uses to restore the components.
 */
package com.tridium.box.util;

import com.tridium.box.BoxOp;
import com.tridium.box.json.BoxWriter;
import com.tridium.sys.transfer.DeleteOp;

import java.io.IOException;
import java.util.Collections;
import java.util.Set;

import javax.baja.file.BIFile;
import javax.baja.space.Mark;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;

/**
 * Undoable record of a delete operation.
 */
public class DeleteRecord extends UndoableRecord
{
  private DeleteRecord(BoxOp op)
  {
    super(op);
  }

  /**
   * Perform a delete.
   */
  public static DeleteRecord deleteComponents(Mark mark, BoxOp op)
  {
    DeleteRecord deleteRecord = new DeleteRecord(op);
    deleteRecord.doTransfer(mark, getTransferContext(op));
    return deleteRecord;
  }

  private static void deleteFiles(Mark mark) throws IOException
  {
    for (BObject obj : mark.getValues())
    {
      BIFile file = (BIFile)obj;
      file.delete();
    }
  }

  @Override
  public void undoTransfer(BoxWriter out)
  {
    if (deleteOp == null)
    {
      throw new IllegalStateException("Nothing to undelete");
    }
    
    deleteOp.undelete();
  }

  @Override
  public Set<String> getAffectedSpaceOrds()
  {
    return Collections.unmodifiableSet(affectedSpaceOrds);
  }

  private void doTransfer(Mark mark, Context cx)
  {
    // A record deletes at most once; a second call throws rather than replace the DeleteOp that
    // undo relies on.
    if (deleteOp != null)
    {
      throw new IllegalStateException("Already deleted");
    }

    deleteOp = DeleteOp.make(mark, cx);
    affectedSpaceOrds = getComponentSpaceOrds(mark);
    deleteOp.delete();
  }

  private DeleteOp deleteOp;
  private Set<String> affectedSpaceOrds;

}
