/*
 * Shows a link filter's recorded entries as a manager table, with a command to clear them and a
 * dialog to inspect one. Loading stores the BLinkFilter in a field and hands its entries container
 * to the base manager, where LinkModel lists BLinkFilterEntry children with columns computed from
 * timestamp, direction, application buffer and network bytes. FilterController adds the Clear
 * command, which acts on the stored filter, and opens the detail dialog on a double click. The
 * dialog lays out the entry's application buffer in two labelled grids.
 */
package com.tridium.lonworks.ui.linkfilter;

import com.tridium.lonworks.datatypes.BLinkFilterEntry;
import com.tridium.lonworks.loncomm.BLinkFilter;
import com.tridium.lonworks.loncomm.NAppBuffer;
import com.tridium.lonworks.util.LonByteArrayUtil;

import javax.baja.data.BIDataValue;
import javax.baja.gx.BImage;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.util.UiLexicon;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.BMgrTable;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.MgrModel;

/**
 * Displays the entries of the link filter table, the history of
 * messages that have passed through the filter.
 */
@NiagaraType(
  agent = @AgentOn(types="lonworks:LinkFilter", requiredPermissions = "r")
)
public class BLinkFilterView 
    extends BAbstractManager
{
  /**
   * Command built from the lexicon entry filter.clear.
   */
  class ClearCommand
      extends MgrController.MgrCommand
  {
    ClearCommand(BWidget owner)
    {
      super(owner, lexicon, "filter.clear");
    }

    /**
     * Clears the filter stored by doLoadValue, so it relies on the view having been loaded first;
     * it returns no artifact.
     */
    public CommandArtifact doInvoke()
        throws Exception
    {
      linkFilter.clearTable();
      return null;
    }
  }

  class FilterController
      extends MgrController
  {

    public final MgrCommand clear;

    /**
     * The command is created once per controller and given flag value 3 before makeCommands
     * exposes it.
     */
    FilterController(BAbstractManager manager)
    {
      super(manager);
      clear = new ClearCommand(manager);
      clear.setFlags(3);
    }

    protected IMgrCommand[] makeCommands()
    {
      return new IMgrCommand[] { clear };
    }

    public void cellDoubleClicked(BMgrTable table, BMouseEvent event, int row, int col)
    {
      // The row index is mapped to its component; the cast goes through Object because the table
      // returns a general type, and LinkModel includes only BLinkFilterEntry.
      editPopup((BLinkFilterEntry) (Object) table.getComponentAt(row));
    }
  }

  protected MgrModel makeModel()
  {
    return new LinkModel(this);
  }

  /**
   * Shows the application buffer of the entry in a dialog.
   */
  private void editPopup(BLinkFilterEntry entry)
  {

    // The first grid holds application header fields and the second message header fields; each
    // row is a label followed by a text field.
    NAppBuffer ab = entry.getAppBuffer();
    BGridPane gp = new BGridPane(2);
    // Queue codes map to names by position in the two arrays; a code not listed, such as 7, shows
    // as unknown7.
    addRow(gp, "queue",
        getString(ab.getQueue(),
            new int[]
                {
                  2,
                  3,
                  4,
                  5,
                  6,
                  8
                },
            new String[]
                {
                  "niTQ",
                  "niTQ_P",
                  "niNTQ",
                  "niNTQ_P",
                  "niRESPONSE",
                  "niINCOMING"
                }));

    addRow(gp, "queue command",
        getString(ab.getCommand(),
            new int[]
                {
                  16,
                  32,
                },
            new String[]
                {
                  "niCOMM",
                  "niNETMGMT",
                }));

    addRow(gp, "bufferLength", ab.getBufferLength());
    BGridPane gp2 = new BGridPane(2);
    // Network variable buffers show the poll flag, while other messages show service type and
    // authentication instead.
    if (ab.isNetVar())
      addRow(gp2, "poll", ab.isPoll());
    else
    {
      addRow(gp2, "service type", ab.getServiceType().getTag());
      addRow(gp2, "authenticate", ab.isAuthenticate());
    }
    addRow(gp2, "tag", ab.getTag());
    addRow(gp2, "priority", ab.isPriority());
    addRow(gp2, "path", ab.isPath());
    addRow(gp2, "completion", ab.getComplCode().getTag());
    addRow(gp2, "address mode", ab.isExplicitAddress() ? "explicit" : "implicit");
    // Same split again: turnaround for network variables, altPath for other messages.
    if (ab.isNetVar())
      addRow(gp2, "turnaround", ab.isTurnaround());
    else
      addRow(gp2, "altPath", ab.isAltPath());
    addRow(gp2, "pool", ab.isPool());
    addRow(gp2, "response", ab.isResp());
    addRow(gp2, "data length", ab.getDataLength());
    BBorderPane bp = new BBorderPane(gp, new BLabel("Application Header"), BBorder.solid);
    BBorderPane bp2 = new BBorderPane(gp2, new BLabel("Message Header"), BBorder.solid);

    // The application header pane goes on top and the message header pane below, wrapped in one
    // more border pane as the dialog content.
    BEdgePane ep = new BEdgePane();
    ep.setTop(bp);
    ep.setBottom(bp2);
    BBorderPane content = new BBorderPane(ep);
    BDialog.open(this, "Application Buffer", content, 1, BImage.make(entry.getIcon()));
  }

  private void addRow(BGridPane gp, String label, boolean txt)
  {
    addRow(gp, label, Boolean.valueOf(txt).toString());
  }

  private void addRow(BGridPane gp, String label, int txt)
  {
    addRow(gp, label, Integer.toString(txt));
  }

  private void addRow(BGridPane gp, String label, String text)
  {
    BLabel lb = new BLabel(label);
    gp.add(null, lb);
    BTextField tf = new BTextField(text, 20, false);
    gp.add(null, tf);
  }

  /**
   * Returns the tag paired with key, or "unknown" followed by the key.
   */
  private String getString(int key, int[] keys, String[] tags)
  {
    // Mismatched arrays would pair keys with the wrong tags, so they are rejected with a
    // RuntimeException before any lookup.
    if (keys.length != tags.length)
      throw new RuntimeException("keys and tags not same length");
    // Linear scan; with duplicate keys the first match wins.
    for (int i = 0; i < keys.length; i++)
    {
      if (keys[i] == key)
        return tags[i];
    }
    return "unknown" + Integer.toString(key);
  }

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BLinkFilterView.class);

  abstract static class LinkColumn
      extends MgrColumn
  {
    public LinkColumn(String displayName, int flags)
    {
      super(displayName, flags);
    }

    public BValue load(MgrEditRow row)
    {
      // Reads the value through the subclass's get on the edit row's target.
      return (BValue) get(row.getTarget());
    }

  }

  static class LinkModel
      extends MgrModel
  {
    public LinkModel(BLinkFilterView owner)
    {
      super(owner);
    }

    /**
     * Subscribes to unlimited depth below the loaded entries container.
     */
    public int getSubscribeDepth()
    {
      return Integer.MAX_VALUE;
    }

    public Type[] getIncludeTypes()
    {
      return new Type[] { BLinkFilterEntry.TYPE };
    }

    protected MgrColumn[] makeColumns()
    {
      return new MgrColumn[]
          {
            new LinkColumn("date", 6)
            {
              public Object get(Object tgt)
              {
                // timeDate shows zone and date only, while the time column's timeMilli shows time
                // down to milliseconds without date or zone.
                return ((BLinkFilterEntry) tgt).getTimeStamp().toString(timeDate);
              }
            },

            new LinkColumn("time", 4)
            {
              public Object get(Object tgt)
              {
                return ((BLinkFilterEntry) tgt).getTimeStamp().toString(timeMilli);
              }
            },
            new LinkColumn("dir", 4)
            {
              public Object get(Object tgt)
              {
                // A true direction means the entry was received.
                return BString.make(((BLinkFilterEntry) tgt).getDirection() ? "recv" : "send");
              }
            },
            new LinkColumn("tag", 6)
            {
              public Object get(Object tgt)
              {
                return BInteger.make(((BLinkFilterEntry) tgt).getAppBuffer().getTag());
              }
            },
            new LinkColumn("header", 6)
            {
              public Object get(Object tgt)
              {

                byte[] bytes = ((BLinkFilterEntry) tgt).getNetBytes();
                // Header and message split the same network byte array at 16: this column passes
                // 16 and 0, the message column passes length minus 16 and 16, so a 40-byte array
                // gives 24 and 16 there.
                return BString.make(LonByteArrayUtil.toString(bytes, 16, 0));
              }
            },
            new LinkColumn("message", 4)
            {
              public Object get(Object tgt)
              {
                byte[] bytes = ((BLinkFilterEntry) tgt).getNetBytes();
                return BString.make(LonByteArrayUtil.toString(bytes, bytes.length - 16, 16));
              }
            },
            new LinkColumn("serviceType", 6)
            {
              public Object get(Object tgt)
              {
                return ((BLinkFilterEntry) tgt).getAppBuffer().getServiceType();
              }
            }
          };
    }
  };

  /**
   * Lexicon for this class, used for the Clear command.
   */
  static final UiLexicon lexicon = UiLexicon.makeUiLexicon(BLinkFilterView.class);

  @Override
  public void doLoadValue(BObject view, Context cx)
  {
    // Kept in a field so ClearCommand can reach the filter later; the manager itself is loaded
    // with the entries container, not the filter.
    linkFilter = (BLinkFilter) (Object) view;
    super.doLoadValue(linkFilter.getEntries(), cx);
  }

  /**
   * Key order must match the value arrays below, position by position.
   */
  static String[] timeKeys = new String[] { "showTimeZone", "showDate", "showTime", "showSeconds", "showMilliseconds" };
  static BBoolean TRUE = BBoolean.TRUE;
  static BBoolean FALSE = BBoolean.FALSE;

  /**
   * Time with seconds and milliseconds, no zone or date: used by the time column.
   */
  static BFacets timeMilli = BFacets.make(timeKeys, new BIDataValue[] { FALSE, FALSE, TRUE, TRUE, TRUE });
  /**
   * Zone and date only: used by the date column.
   */
  static BFacets timeDate = BFacets.make(timeKeys, new BIDataValue[] { TRUE, TRUE, FALSE, FALSE, FALSE });

  BLinkFilter linkFilter;

  protected MgrController makeController()
  {
    MgrController ret = new FilterController(this);
    // The inherited new and edit commands get flag value 0 on this controller, while Clear keeps
    // 3.
    ret.newCommand.setFlags(0);
    ret.edit.setFlags(0);
    return ret;
  }
}
