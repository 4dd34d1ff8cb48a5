/*
 * Shows a list of X.509 extensions as a striped grid, one row per extension. Each row shows the
 * identifier, the critical flag and the "value" member of the extension's JSON. When the pane is
 * selectable, each row also gets a checkbox. The constructors that take extensions, and
 * setExtensions, store their arguments and then call buildExtensions. That method replaces the
 * center widget and rebuilds the checkbox array that isSelected reads by index. Checkboxes start
 * checked, and those for OIDs in OID_READONLY_LIST are disabled so they stay checked.
 */
package com.tridium.platcrypto.ui;

import com.tridium.json.JSONObject;
import com.tridium.ui.theme.Theme;
import com.tridium.ui.theme.custom.nss.StyleUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.security.IX509Extension;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BConstrainedPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;

@NiagaraType
public class BX509ExtensionPane extends BEdgePane
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BX509ExtensionPane.class);
 
  public BX509ExtensionPane()
  {
  }
  
  /**
   * Builds at once with selectable left false, so no checkboxes appear; extensions must be
   * non-null because buildExtensions iterates it.
   */
  public BX509ExtensionPane(IX509Extension[] extensions)
  {
    this.extensions = extensions;
    buildExtensions();
  }
  
  public BX509ExtensionPane(IX509Extension[] extensions, boolean selectable)
  {
    this.extensions = extensions; 
    this.selectable = selectable;
    buildExtensions();
  }
  
  public boolean isSelectable()
  {
    return selectable;
  }
  
  public int getExtensionCount()
  {
    if(extensions == null)
      return 0;
    
    return extensions.length;
  }
  
  /**
   * An index past either array answers false, so in non-selectable mode, where the checkbox array
   * is empty, every index is false; a negative index still throws.
   */
  public boolean isSelected(int index)
  {
    if(extensions == null)
      return false;
    if(index > (extensions.length - 1))
      return false;
    
    if(selected == null)
      return false;
    if(index > (selected.length - 1))
      return false;
    
    return selected[index].getSelected();
  }
  
  /**
   * Has no bounds check, so an out-of-range index throws ArrayIndexOutOfBoundsException.
   */
  public IX509Extension getExtension(int index)
  {
    return extensions[index];
  }
  
  /**
   * Rebuilds the whole grid, so earlier checkbox states are discarded and every new checkbox
   * starts checked.
   */
  public void setExtensions(IX509Extension[] extensions, boolean selectable)
  {
    this.extensions = extensions;
    this.selectable = selectable;
    buildExtensions();
  }
  
  /**
   * The fixed-width font keeps the two-space indented JSON lines aligned.
   */
  protected BWidget createPaddedLabel(String text)
  {
      BLabel label = new BLabel(text, BHalign.left);
      label.setFont(Theme.label().getFixedWidthFont(label));
      return new BBorderPane(label, 0, 5, 0, 5);
  }
  
  private void buildExtensions()
  {
    BGridPane grid = null;
    if(selectable)
    {
      // Column 0 holds the checkbox and column 1, which stretches, holds the extension text.
      grid = new BGridPane(2);
      grid.setStretchColumn(1);
    }
    else
    {
      grid = new BGridPane(1);
      grid.setStretchColumn(0);
    }
    
    grid.setColorRows(true);
    StyleUtils.addStyleClass(grid, "scrolled");
    grid.setColumnAlign(BHalign.fill);
    grid.setHalign(BHalign.left);
    
    ArrayList<BCheckBox> checks = new ArrayList<>();
      
    for(IX509Extension extension : extensions)
    {
      if(selectable)
      {
        // make cb
        BCheckBox checkbox = new BCheckBox("", true);
        
        // A disabled checkbox keeps its initial checked state, so isSelected always reports true
        // for these extensions.
        if(checkReadOnlyExtension(extension))
          checkbox.setEnabled(false);
        
        checks.add(checkbox);
          
        // pad cb
        BBorderPane paddedCheck = new BBorderPane(checkbox, 0, 10, 0, 10);
        // add to grid
        grid.add(null, paddedCheck);
      }
        
      BEdgePane extDataPane = new BEdgePane();
      extDataPane.setTop( createPaddedLabel("Identifier: " + extension.getIdentifier()) );
      
      StringBuilder buf = new StringBuilder("isCritical: " + (extension.isCritical()?"true":"false"));
      
      // Shows the "value" of the extension JSON, an object with two-space indentation; a JSON
      // payload with no "value" key throws here.
      Object value = new JSONObject(extension.getJSON()).get("value");
      // Non-object values fall back to String.valueOf, so a JSON array or string prints on one
      // line.
      buf.append('\n').append(value instanceof JSONObject ? ((JSONObject)value).toString(2) : String.valueOf(value));
      
      extDataPane.setCenter( createPaddedLabel(buf.toString()) );
      BConstrainedPane spacer = new BConstrainedPane();
      spacer.setMinWidth(15);
      extDataPane.setLeft(spacer);
      grid.add(null, extDataPane);
    }
    
    // Index i here matches extension i only in selectable mode; otherwise the array is empty.
    selected = checks.toArray(new BCheckBox[0]);
    
    setCenter(grid);
  }
  
  private boolean checkReadOnlyExtension(IX509Extension ext)
  {
    // Compares the dotted OID string exactly against the list entries.
    if(OID_READONLY_LIST.contains(ext.getOid().getId()))
      return true;
    return false;
  }

  private static final List<String> OID_READONLY_LIST = Arrays.asList(
      "2.5.29.19", //basic constraints
      "2.5.29.37", //ext key usage
      "2.5.29.15", //key usage
      "2.5.29.14" //ski
  );
  
  private static final Logger LOGGER = Logger.getLogger("platCrypto");

  private BCheckBox[] selected;
  private IX509Extension[] extensions = null;
  private boolean selectable = false;
}
