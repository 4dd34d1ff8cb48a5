package com.tridium.lonworks.ui.lonlink;

import com.tridium.lonworks.datatypes.BTagLinkEntry;
import com.tridium.lonworks.enums.BLonLinkStatus;

import javax.baja.naming.SlotPath;
import javax.baja.ui.table.DefaultTableModel;

/**
 * TagLinkTable Model wraps a table model with domain object functionality.
 */
public class TagLinkTableModel
    extends DefaultTableModel
{
  private TagLinkTableModel(String[] colNames)
  {
    super(colNames);
  }

  public TagLinkTableModel()
  {
    // Column order here fixes the cell indexes used by addRow, getEntry and setEntry: status is 0,
    // then output device, output tag, input device, input tag.
    this(new String[] { "linkStatus", "outputDevice",
                        "outputTag", "inputDevice", "inputTag" } );
  }

  /**
   * Adds a row holding the entry's status and unescaped names.
   */
  public void addRow(BTagLinkEntry entry)
  {
    // One slot per column; the indexes must match the column names given to the constructor.
    Object[] values = new Object[5];
    values[0] = entry.getLinkStatus();
    // Names are stored escaped in the entry but shown unescaped in the table, so getEntry must
    // escape them again.
    values[1] = SlotPath.unescape(entry.getOutputDevice());
    values[2] = SlotPath.unescape(entry.getOutputTag());
    values[3] = SlotPath.unescape(entry.getInputDevice());
    values[4] = SlotPath.unescape(entry.getInputTag());

    addRow(values);
  }

  /**
   * Builds an entry from the given row, escaping the names again.
   */
  public BTagLinkEntry getEntry(int row)
  {
    BTagLinkEntry entry = new BTagLinkEntry();

    // The casts assume the row was filled by addRow or setEntry; a cell of another type throws
    // ClassCastException.
    entry.setLinkStatus((BLonLinkStatus)getValueAt(row, 0));
    entry.setOutputDevice(SlotPath.escape((String)getValueAt(row, 1)));
    entry.setOutputTag(SlotPath.escape((String)getValueAt(row, 2)));
    entry.setInputDevice(SlotPath.escape((String)getValueAt(row, 3)));
    entry.setInputTag(SlotPath.escape((String)getValueAt(row, 4)));

    return entry;
  }

  /**
   * Overwrites the given row with the entry's status and unescaped names.
   */
  public void setEntry(int row, BTagLinkEntry entry)
  {
    set(row, 0, entry.getLinkStatus());
    set(row, 1, SlotPath.unescape(entry.getOutputDevice()));
    set(row, 2, SlotPath.unescape(entry.getOutputTag()));
    set(row, 3, SlotPath.unescape(entry.getInputDevice()));
    set(row, 4, SlotPath.unescape(entry.getInputTag()));
  }
}
