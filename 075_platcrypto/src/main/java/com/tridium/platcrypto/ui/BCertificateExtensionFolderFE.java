package com.tridium.platcrypto.ui;

import com.tridium.ui.theme.Theme;
import com.tridium.ui.theme.custom.nss.StyleUtils;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BConstrainedPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.util.Lexicon;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * BCertificateExtensionFolderFE is a field editor used to display the extensions that will
 * be included in the certificate signing request.
 * <p>
 * Each extension is displayed with a check-box that allows a user to decide
 * whether to include or exclude an extension from the request.
 * In addition, the displayed extension identifier and description help determine this.
 * <p>
 * There is no way to add more extensions from within this property sheet view.
 */
@NiagaraType
public final class BCertificateExtensionFolderFE
  extends BWbFieldEditor
{
  @Override
  public Type getType()
  {
    return TYPE;
  }
  public static final Type TYPE = Sys.loadType(BCertificateExtensionFolderFE.class);

  @Override
  public void doLoadValue(BObject value, Context cx)
  {
    BScrollPane pane = new BScrollPane();
    pane.getHscrollBar().setUnitIncrement(15);
    pane.getHscrollBar().setBlockIncrement(150);
    pane.getVscrollBar().setUnitIncrement(15);
    pane.getVscrollBar().setBlockIncrement(150);

    BGridPane grid = new BGridPane(2);
    grid.setStretchColumn(1);
    grid.setColorRows(true);
    StyleUtils.addStyleClass(grid, "scrolled");

    grid.setColumnAlign(BHalign.fill);
    grid.setHalign(BHalign.left);

    // Any other value leaves the grid empty, so only an empty scroll pane is shown.
    if(value instanceof BCertificateExtensionFolder)
    {
      BCertificateExtension[] extensions = ((BCertificateExtensionFolder)value).getChildren(BCertificateExtension.class);
      for(BCertificateExtension certificateExtension : extensions)
      {
        Property includeProp = certificateExtension.getProperty("include");
        // A readonly include slot shows a disabled check box so the choice cannot be changed here.
        boolean isDisabled = Flags.isReadonly(certificateExtension, includeProp);
        BCheckBox checkBox = new BCheckBox("", certificateExtension.getInclude())
        {
          // Writes the check-box state straight back to the extension's include property whenever
          // the selected property changes.
          @Override
          public void changed(Property prop, Context cx)
          {
            super.changed(prop, cx);
            // This compares by reference, relying on the property name being the same interned
            // string as the literal.
            if(prop.getName() == "selected")
              certificateExtension.setInclude(isSelected());
          }
        };
        checkBox.setEnabled(!isDisabled);
        // Each extension adds two cells, check box then description, filling one row of the
        // two-column grid.
        grid.add(null, new BBorderPane(checkBox, 0.0, 10.0, 0.0, 10.0));
        grid.add(null, createExtensionPane(certificateExtension));
      }
    }
    pane.setContent(new BBorderPane(grid,4.0, 0.0, 0.0, 0.0));
    setContent(pane);
  }

  /**
   * Replaces the content with a message that the extensions cannot be edited.
   */
  public void disable()
  {
    final BGridPane grid = new BGridPane(1);
    grid.setHalign(BHalign.center);
    grid.setValign(BValign.center);
    final BLabel label = new BLabel(LEXICON.getText("bulk.cert.signer.tool.cannot.edit.message"));
    grid.add("disabled", new BBorderPane(label, 0.0, 10.0, 0.0, 10.0));
    setContent(new BBorderPane(grid, 150.0, 0.0, 150.0, 0.0));
  }

  /**
   * @param certificateExtension The extension to display
   * @return a BEdgePane that displays the Certificate Extension
   */
  private static BEdgePane createExtensionPane(BCertificateExtension certificateExtension)
  {
    final BEdgePane extensionDataPane = new BEdgePane();
    extensionDataPane.setTop(createPaddedLabel(LEXICON.getText("bulk.cert.signer.tool.certificate.extension.identifier.label") + ' ' + certificateExtension.getIdentifier()));
    final StringBuilder buf = new StringBuilder(LEXICON.getText("bulk.cert.signer.tool.certificate.extension.is.critical.label") + ' ' +
      (certificateExtension.getCritical() ? "true" : "false"));
    // Splitting on "::" turns the data string into one displayed line per part, each after the
    // critical line.
    final String[] extensionData = BCertificateExtension.EXTENSION_DATA_SPLIT_PATTERN.split(certificateExtension.getData());
    for(String data : extensionData)
    {
      buf.append('\n');
      buf.append(data);
    }
    extensionDataPane.setCenter(createPaddedLabel(buf.toString()));
    final BConstrainedPane spacer = new BConstrainedPane();
    spacer.setMinWidth(16.0);
    extensionDataPane.setLeft(spacer);
    return extensionDataPane;
  }

  /**
   * Wraps a non-wrapping left-aligned BLabel with a little padding. The label uses the fixed-width font.
   */
  private static BWidget createPaddedLabel(String text)
  {
    final BLabel label = new BLabel(text, BHalign.left);
    label.setFont(Theme.label().getFixedWidthFont(label));
    return new BBorderPane(label, 2.0, 4.0, 2.0, 4.0);
  }

  private static final Lexicon LEXICON = Lexicon.make("platCrypto");
}
