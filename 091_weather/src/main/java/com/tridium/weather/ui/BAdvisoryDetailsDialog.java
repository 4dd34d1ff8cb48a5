package com.tridium.weather.ui;

import com.tridium.ui.theme.Theme;

import javax.baja.gx.BBrush;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFacets;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.event.BWindowEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.text.BTextEditor;
import javax.baja.ui.text.TextRenderer;
import javax.baja.ui.util.UiLexicon;
import javax.baja.weather.advisory.BAdvisory;

/**
 * BAdvisoryDetailsDialog display a details for a {@code BAdvisory}.
 */
@NiagaraType
public class BAdvisoryDetailsDialog
  extends BDialog
{

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  /**
   * The default constructor is not supported.
   */
  public BAdvisoryDetailsDialog()
  {
    // Dialogs need a manager and an advisory, so construction without them is refused.
    throw new IllegalStateException();
  }

  /**
   * Constructor.
   */
  public BAdvisoryDetailsDialog(BAdvisoryManager manager, BAdvisory advisory)
  {
    // Modal dialog titled by the advisory's weather summary.
    super(manager, advisory.getWeatherSummary().getValue(), true);

    BButton closeBtn = new BButton(closeCmd = new CloseCommand(this),true,true);

    // create advisory pane
    BGridPane advisoryPane = new BGridPane(2);
    // enable the striping rows
    advisoryPane.setColorRows(true);
    advisoryPane.setColumnGap(9);
    advisoryPane.setRowAlign(BValign.top);

    // for each visible property, add a row to the pane
    Property[] props = advisory.loadSlots().getPropertiesArray();
    // One label and one read-only editor per property, two columns per row.
    for (int i=0; i<props.length; i++)
    {
      // skip hidden props
      if (Flags.isHidden(advisory, props[i]))
      {
          continue;
      }

      //add the row label
      BLabel label =
        new BLabel(advisory.getDisplayName(props[i], null), BHalign.left);

      // set the label font to bold
      label.setFont(Theme.label().getBoldText());

      advisoryPane.add(null,label, null);

      // add the row text editor
      String text ;

      if (props[i].getType().is(BAbsTime.TYPE))
      {
        // Times use TIME_FACETS so seconds are shown.
        text = advisory.get(props[i]).toString(TIME_FACETS);
      }
      else if (props[i].getType().is(BStatusValue.TYPE))
      {
        // Status values show only their inner value, without status flags; slot-escaped text is
        // unescaped for display.
        text = SlotPath.unescape(((BStatusValue)advisory.get(props[i].getName())).getValueValue().
          toString());
      }
      else
      {
        text = SlotPath.unescape(advisory.get(props[i].getName()).toString());
      }

      // create a read-only text editor
      BTextEditor editor = new BTextEditor(text, false);
      // A null background brush lets the pane's row striping show through the editor.
      editor.setRenderer(new TextRenderer()
      {
        public BBrush getBackground()
        {
          // this makes the editor background the same color as its parent
          return BBrush.NULL;
        }
      });
      advisoryPane.add(null,editor);
    }

    // set the toolbar
    BGridPane toolBar = new BGridPane(1);

    toolBar.setColumnAlign(BHalign.fill);
    toolBar.setUniformColumnWidth(true);
    toolBar.add("close", closeBtn);

    BEdgePane pane = new BEdgePane();
    pane.setCenter(new BBorderPane(advisoryPane));
    pane.setBottom(new BBorderPane(toolBar));

    //  NOW SET THE CONTENT OF THE DIALOG
    setContent(pane);
  }

  /**
   * Overridden to handle closing
   * @param event
   */
public void windowClosing(BWindowEvent event)
{
  // Closing the window goes through the same close as the Close button.
  close();
}

/******************************************************************************
 * {@code CloseCommand} command to close the dialog.
 ******************************************************************************/
private class CloseCommand extends Command
{
  public CloseCommand(BWidget owner)
  {
    // Label comes from the bajaui lexicon key "commands.close".
    super(owner, UiLexicon.bajaui(), "commands.close");
  }

  /**
   * Handle the close action.
   * @return null no artifact for this command
   */
  public CommandArtifact doInvoke()
  {
    BAdvisoryDetailsDialog.this.close();
    return null;
  }
}

////////////////////////////////////////////////////////////////
// Class Variables
////////////////////////////////////////////////////////////////

  /** TYPE is the static Type singleton instance. */
 public Type getType() { return TYPE; }
  /** TYPE is the static Type singleton instance. */
  public static final Type TYPE = Sys.loadType(BAdvisoryDetailsDialog.class);

  /**
   * Facets for dates.
   */
  public static final BFacets TIME_FACETS =
    BFacets.make("showSeconds",true);

  /**
   * UiLexicon.
   */
  public static final UiLexicon lex =
    UiLexicon.makeUiLexicon(BAdvisoryDetailsDialog.class);

  ////////////////////////////////////////////////////////////////
  // Command
  ////////////////////////////////////////////////////////////////
  Command closeCmd;
}
