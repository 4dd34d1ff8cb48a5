package com.tridium.lonworks.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.baja.lonworks.datatypes.BAddressEntry;
import javax.baja.lonworks.datatypes.BExtAddressEntry;
import javax.baja.lonworks.datatypes.BSubnetNode;
import javax.baja.lonworks.londata.BLonBoolean;
import javax.baja.lonworks.londata.BLonEnum;
import javax.baja.lonworks.londata.BLonFloat;
import javax.baja.lonworks.londata.BLonInteger;
import javax.baja.lonworks.londata.BLonLong;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BTextField;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

import org.junit.Test;

/**
 * The Lon field editors, found through the registry for the Lon data types, load a value and save
 * the edit back as the Lon type.
 */
public class LonFieldEditorsTest
{
  @Test
  public void loadAndSave()
    throws Exception
  {
    // makeFor chooses the editor from the registry by the value's type.
    BWbFieldEditor fe = BWbFieldEditor.makeFor(BLonFloat.make(21.5f));
    assertTrue(fe instanceof BLonFloatFE);
    BTextField text = (BTextField)fe.getContent();
    assertEquals("21.5", text.getText());
    text.setText("19.25");
    // A delta of 0 works because 19.25 is exact in binary floating point.
    assertEquals(19.25f, ((BLonFloat)fe.saveValue()).getFloat(), 0f);

    fe = BWbFieldEditor.makeFor(BLonInteger.make(7));
    assertTrue(fe instanceof BLonIntegerFE);
    ((BTextField)fe.getContent()).setText("42");
    assertEquals(42, ((BLonInteger)fe.saveValue()).getInt());

    fe = BWbFieldEditor.makeFor(BLonBoolean.make(false));
    assertTrue(fe instanceof BLonBooleanFE);
    ((BCheckBox)fe.getContent()).setSelected(true);
    assertTrue(((BLonBoolean)fe.saveValue()).getBoolean());

    // an enum with gaps in its ordinals: the drop down index maps back to the ordinal
    BEnumRange range = BEnumRange.make(new int[] { 0, 2, 5 }, new String[] { "off", "low", "high" });
    // The enum has ordinal 2, which is the second entry of the range { 0, 2, 5 }.
    fe = BWbFieldEditor.makeFor(BLonEnum.make(BDynamicEnum.make(2, range)));
    assertTrue(fe instanceof BLonEnumFE);
    BListDropDown combo = (BListDropDown)fe.getContent();
    // The drop down is indexed by position, so ordinal 2 shows as index 1.
    assertEquals(1, combo.getSelectedIndex());
    combo.setSelectedIndex(2);
    // Index 2 must map back to ordinal 5, not to 2.
    assertEquals(5, ((BLonEnum)fe.saveValue()).getEnum().getOrdinal());
  }

  /** A long value, made without a context and so without range facets, loads and saves the typed number. */
  @Test
  public void longEditorWithoutContext()
    throws Exception
  {
    // With no context there are no range facets to limit the editor.
    BWbFieldEditor fe = BWbFieldEditor.makeFor(BLonLong.make(7L, false));
    assertTrue(fe instanceof BLonBigIntegerFE);
    // The content is a grid pane, and the text field sits in its "field" slot.
    BTextField text = (BTextField)((javax.baja.ui.pane.BGridPane)fe.getContent()).get("field");
    assertEquals("7", text.getText());
    // 5000000000 is beyond the int range, so the editor must keep a long all the way through.
    text.setText("5000000000");
    assertEquals(5000000000L, ((BLonLong)fe.saveValue()).getLong());
  }

  /** An address table entry, plain or extended, is edited by the address entry editor, which shows it as text and saves it. */
  @Test
  public void addressEntryEditor()
    throws Exception
  {
    BExtAddressEntry entry = new BExtAddressEntry();
    // Only subnet/node is set; the other parts of the text come from the entry's defaults.
    entry.set(BAddressEntry.subnetNode, BSubnetNode.make(2, 17));
    BWbFieldEditor fe = BWbFieldEditor.makeFor(entry);
    assertTrue(fe instanceof BAddressEntryFE);
    assertEquals("subnet/node 2/17, domain 0, 3 retries, transmit timer 64 ms", ((BTextField)fe.getContent()).getText());
    // Nothing was edited, so the saved entry equals the loaded one.
    assertEquals(entry, fe.saveValue());
    // A plain entry gets the same editor as an extended one.
    assertTrue(BWbFieldEditor.makeFor(new BAddressEntry()) instanceof BAddressEntryFE);
  }
}
