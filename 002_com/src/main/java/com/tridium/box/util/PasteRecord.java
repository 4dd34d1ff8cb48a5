package com.tridium.box.util;

import com.tridium.box.BoxOp;
import com.tridium.box.json.BoxWriter;
import com.tridium.sys.transfer.TransferResult;
import com.tridium.sys.transfer.TransferStrategy;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.baja.space.Mark;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.util.BWsAnnotation;

/**
 * Undoable record of a copy or move operation.
 */
public class PasteRecord extends UndoableRecord
{
  private PasteRecord(BoxOp op)
  {
    super(op);
  }

  /**
   * Perform a copy operation.
   */
  public static PasteRecord copy(Mark src,
                                 BObject parent,
                                 BComponent params,
                                 int numCopies,
                                 BoxWriter out,
                                 BoxOp op)
    throws Exception
  {
    PasteRecord pasteRecord = new PasteRecord(op);
    pasteRecord.doTransfer(PasteType.COPY, src, parent, params, numCopies, out, op);
    return pasteRecord;
  }

  /**
   * Perform a move operation.
   */
  public static PasteRecord move(Mark src, BObject parent, BComponent params, BoxWriter out, BoxOp op)
    throws Exception
  {
    PasteRecord pasteRecord = new PasteRecord(op);
    pasteRecord.doTransfer(PasteType.MOVE, src, parent, params, 1, out, op);
    return pasteRecord;
  }

  @Override
  public void undoTransfer(BoxWriter out)
    throws Exception
  {
    if (results == null)
    {
      throw new IllegalStateException("Nothing to undo");
    }

    for (TransferResult result : results)
    {
      // Results are undone in the order they were made; a null slot from a failed copy would throw
      // here.
      result.undo();
    }
  }

  /**
   * Get all the component spaces affected by this paste record.
   */
  @Override
  public Set<String> getAffectedSpaceOrds()
  {
    return Collections.unmodifiableSet(affectedSpaceOrds);
  }

  private void doTransfer(PasteType pasteType,
                          Mark mark,
                          BObject targetObject,
                          BComponent params,
                          int numCopies,
                          BoxWriter out,
                          BoxOp op)
    throws Exception
  {
    // make sure we haven't already done this
    if (results != null)
    {
      throw new IllegalStateException("Already transferred");
    }

    // allocate and get component space ords
    results = new TransferResult[numCopies];
    // Computed before any transfer, so a move still sees the source spaces the mark belongs to.
    affectedSpaceOrds = getComponentSpaceOrds(pasteType, mark, targetObject);

    // write out the insertNames
    Context cx = getTransferContext(op);
    // Opens the insertNames array; it is closed only after all copies succeed, so an exception
    // mid-loop leaves the output unterminated.
    out.key(INSERT_NAMES_PROP).array();

    // Each iteration transfers the whole mark once; numCopies of zero writes an empty array and
    // leaves results empty, so undo then does nothing.
    for (int i = 0; i < numCopies; i++)
    {
      // do copy or move
      TransferResult result;
      switch (pasteType)
      {
        case MOVE:
          // A move is always called with numCopies of one, so this runs once per record.
          result = TransferStrategy.make(32, mark, targetObject, params, cx).transfer();
          break;

        case COPY:
          result = mark.copyTo(targetObject, params, cx);
          break;
        
        default:
          throw new Exception("Unknown paste type");
      }

      // store result for later undo's
      results[i] = result;

      // stagger origin for next set of params
      staggerOrigin(params);

      // stream out insert names
      for (String insertName : result.getInsertNames())
      {
        out.value(insertName);
      }
    }

    out.endArray();
  }

  private static Set<String> getComponentSpaceOrds(PasteType pasteType, Mark mark, BObject target)
  {
    Set<String> spaceOrds = new HashSet<>();

    // add spaces that lose components directly if we're moving the mark
    if (pasteType == PasteType.MOVE)
    {
      spaceOrds.addAll(getComponentSpaceOrds(mark));
    }

    // add space that gains components directly
    if (target instanceof BComponent)
    {
      // A target that is not a component adds no space, so a copy into such a target reports no
      // affected spaces.
      spaceOrds.add(((BComponent)target).getComponentSpace().getAbsoluteOrd().toString());
    }

    return spaceOrds;
  }

  private static void staggerOrigin(BComponent params)
  {
    BWsAnnotation origin = (BWsAnnotation)params.get("origin");
    if (origin != null)
    {
      // Shifts one unit right and down, e.g. an origin of (10,10) gives (11,11) for the second
      // copy and (12,12) for the third. Params without an origin are left as they are.
      origin = origin.translate(1, 1);
      params.set("origin", origin);
    }
  }

  /**
   * The type of paste operation being carried out.
   */
  private static enum PasteType
  {
    COPY,
    MOVE
  }

  private TransferResult[] results;
  private Set<String> affectedSpaceOrds;

  /**
   * Property name to stream out insert names.
   */
  private static final String INSERT_NAMES_PROP = "insertNames";


}
