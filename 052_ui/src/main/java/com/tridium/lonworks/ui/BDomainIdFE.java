/*
 * Edits a LonWorks domain id as a length drop-down plus a text field for the id bytes. Choosing a
 * length in the list runs updateIdField, which loads a blank id of that length through
 * doLoadValue. doLoadValue sets the length selection, the id text, the field width and the
 * visibility of the id widgets. doSaveValue builds a BDomainId from the selected length and the
 * typed text, then reloads it so the display matches what was saved.
 */
package com.tridium.lonworks.ui;

import com.tridium.lonworks.util.LonByteArrayUtil;

import javax.baja.lonworks.datatypes.BDomainId;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BTextField;
import javax.baja.ui.list.BList;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.Lexicon;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * DomainId Field Editor
 *
 */
@NiagaraType(
    agent= @AgentOn(types = "lonworks:DomainId")
)
@NiagaraAction(
    name="updateIdField",
    flags=4
)
public class BDomainIdFE extends BWbFieldEditor
{
////////////////////////////////////////////////////////////////
// Action "updateIdField"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>updateIdField</code> action.
   * @see com.tridium.lonworks.ui.BDomainIdFE#updateIdField()
   */
  public static final Action updateIdField = newAction(4, null);

  /**
   * Invoke the <code>updateIdField</code> action.
   * @see com.tridium.lonworks.ui.BDomainIdFE#updateIdField
   */
  public void updateIdField() { invoke(updateIdField, null, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  /**
   * Widgets are created in the constructor and kept as fields, because both load and save read or
   * change them.
   */
  public static final Type TYPE = Sys.loadType(BDomainIdFE.class);

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////
  
  private BListDropDown domLen;
  private BTextField    domainId;
  
  /**
   * Kept so doLoadValue can hide the label together with the field when the length is 0.
   */
  private BLabel        domainIdLabel;
  
  private static Lexicon lex = Lexicon.make(BDomainIdFE.class);
  /**
   * The only lengths offered, in bytes. getLengthIndex maps a value's length onto one of these
   * strings.
   */
  private static final String szLens[] = { "0", "1", "3", "6" };
  
////////////////////////////////////////////////////////////////
// Lifecycle
////////////////////////////////////////////////////////////////
  
  public BDomainIdFE()
  {
    domLen   = new BListDropDown();
    domainId = new BTextField("", 19);
    // Five columns, so the five widgets below sit on a single row.
    BGridPane pane = new BGridPane(5);
    pane.add("lenLabel", new BLabel(lex.getText("DomainIdFE.length")));
    pane.add("len", domLen);
    pane.add("space", new BLabel("  "));
    pane.add("idLabel", domainIdLabel = new BLabel(lex.getText("DomainIdFE.id")));
    pane.add("id", domainId);
    

    setContent(pane); 
                
    BList list = domLen.getList();
    for(int i = 0; i < szLens.length; i++) list.addItem(szLens[i]);
    
    // Length and text edits mark the editor modified, and Enter or a list action fires
    // actionPerformed. Only a pick in the length list (lk4) resets the id through updateIdField.
    linkTo("lk0", domLen, BListDropDown.valueModified, setModified);
    linkTo("lk1", domLen, BListDropDown.actionPerformed, actionPerformed);
    linkTo("lk4", domLen, BListDropDown.listActionPerformed, updateIdField);
    linkTo("lk2", domainId, BTextField.textModified, setModified);
    linkTo("lk3", domainId, BTextField.actionPerformed, actionPerformed);
  
  }
  
////////////////////////////////////////////////////////////////
// BWbFieldEditor
////////////////////////////////////////////////////////////////

  protected void doSetReadonly(boolean readonly)
  {
    domLen.setEnabled(!readonly);
    domainId.setEditable(!readonly);
  }
  
    /**
     * Reloads the editor with a blank id of the selected length.
     */
    public void doUpdateIdField(Context cx)
    {
      // The selected item is one of the szLens strings, so decode yields 0, 1, 3 or 6.
      int len = Integer.decode((String)domLen.getSelectedItem()).intValue();
      // Builds len id bytes from a string of spaces, giving an id that holds no user data.
      byte[] id = LonByteArrayUtil.getBytes("         ", len);
      BDomainId domId = BDomainId.make(len, id);
      
      // Reloading through doLoadValue also updates the field width and hides the id widgets when
      // len is 0.
      doLoadValue(domId, null);    
    }
  
////////////////////////////////////////////////////////////////
// BValue
////////////////////////////////////////////////////////////////
  
  protected void doLoadValue(BObject base, Context cx)
  {
    BDomainId domId = (BDomainId)base;
    int len = domId.getLength();
    
    // Despite its name, getLengthIndex returns the matching list string, which setSelectedItem
    // then selects.
    domLen.setSelectedItem(getLengthIndex(len));
    domainId.setText(LonByteArrayUtil.toString(domId.getDomainId()));
 
    // Three columns per byte. For example, length 6 gives 18 columns and length 1 gives 3.
    domainId.setVisibleColumns(len * 3);
    
    domainIdLabel.setVisible(domId.getLength() != 0);
    domainId.setVisible(domId.getLength() != 0);
  }

  protected BObject doSaveValue(BObject base, Context cx) throws Exception
  {
    // The saved length comes from the drop-down, not from the text. The text is converted into
    // exactly len bytes.
    int len = Integer.decode((String)domLen.getSelectedItem()).intValue();
    byte[] id = LonByteArrayUtil.getBytes(domainId.getText(), len);
    BDomainId domId = BDomainId.make(len, id);
  
    // Reloading the saved value replaces the typed text with the canonical form of the stored
    // bytes.
    doLoadValue(domId, null);
    return domId;
  }
  
////////////////////////////////////////////////////////////////
//Utility
////////////////////////////////////////////////////////////////

  private String getLengthIndex(int len)
  {
    // Unsupported lengths fall back to "0". For example, a value of length 2 shows as "0" and its
    // id field is sized for 2 bytes.
    switch (len)
    {
    case 0: return szLens[0];
    case 1: return szLens[1];
    case 3: return szLens[2];
    case 6: return szLens[3];
    }
    return szLens[0];
  }
}
