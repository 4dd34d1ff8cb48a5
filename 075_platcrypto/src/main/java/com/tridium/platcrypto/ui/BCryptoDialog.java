package com.tridium.platcrypto.ui;

import com.tridium.ui.theme.Theme;

import javax.baja.gx.BImage;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.Lexicon;

/**
 * Base dialog for the crypto dialogs, built from a header, a body and buttons.
 */
@NiagaraType
@NiagaraAction(
      name = "okButtonPressed",
      parameterType = "BWidgetEvent",
      defaultValue = "new BWidgetEvent()"
)
@SuppressWarnings("serial")
public abstract class BCryptoDialog
      extends BDialog
{
   /*-
   class BCryptoDialog
   {
     actions
     {
       okButtonPressed(value : BWidgetEvent)  // callback for OK button
     }
   }
   -*/

   @Override
   public Type getType() { return TYPE; }
   /** @return the type for this object */
   public static final Type TYPE = Sys.loadType(BCryptoDialog.class);

   /**
    * The no-argument constructor always throws; dialogs must be built through the parent/title
    * constructor.
    */
   public BCryptoDialog()
         throws UnsupportedOperationException
   {
      throw new UnsupportedOperationException();
   }

   /**
    * Creates a modal dialog
    * @param parent - dialog parent
    * @param title - title of dialog
    * @throws Exception
    */
   protected BCryptoDialog(BWidget parent, String title)
         throws Exception
   {
      // The third argument makes the dialog modal, so open() blocks until the dialog is closed.
      super(parent, title, true);
   }

   /////////////////////////////////////////////////////////////////
   // Action Method
   /////////////////////////////////////////////////////////////////
   public void okButtonPressed(BWidgetEvent parameter){
      // Invoking through the action slot lets a button link fire it; the call ends up in
      // doOkButtonPressed.
      this.invoke(okButtonPressed, parameter, null);
   }


   /**
    * Declares the action slot that subclasses link their OK button to.
    */
   public static final Action okButtonPressed = newAction(0, new BWidgetEvent(), null);

   /**
    * Called when the OK button is pressed
    */
   public abstract void doOkButtonPressed(BWidgetEvent e);

   /////////////////////////////////////////////////////////////////
   // GUI Construction
   /////////////////////////////////////////////////////////////////
   /**
    * Create a padded label for use inside of the crypto provision dialogs
    * @param text - text of label
    * @return the new BBorderPane
    */
   protected static BWidget createPaddedLabel(String text)
   {
      BLabel label = new BLabel(text, BHalign.left);
      // The same insets are used by both overloads, so all padded labels line up in the crypto
      // dialogs.
      BBorderPane pane = new BBorderPane(label, 0, 5, 0, 15);
      return pane;
   }

   /**
    * Create a padded label for use inside of the crypto provision dialogs
    * @param label - BLabel for which to set layout information
    * @return the new BBorderPane
    */
   protected static BWidget createPaddedLabel(BLabel label)
   {
      // This overload changes the alignment of the label passed in, then wraps it.
      label.setHalign(BHalign.left);
      BBorderPane pane = new BBorderPane(label, 0, 5, 0, 15);
      return pane;
   }

   /**
    * Create the header label for use inside of the provision dialog box
    * @param text - label for header
    * @return BWidget BLabel with header styling
    */
   protected BWidget createHeaderLabel(String text)
   {
      BLabel label = new BLabel(text, BHalign.left);
      label.setFont(Theme.label().getLargeBoldFont(label));
      return label;
   }

   /**
    * Basic build dialog method.  Slots are given to a provided header,
    * and the Content widget consisting of the body and buttons
    * for the content.
    * @return BWidget the widget for the dialog
    * @throws Exception
    */
   protected BWidget buildDialog()
         throws Exception
   {
      BEdgePane dialogPane = new BEdgePane();
      // The header sits above the content; subclasses supply it through buildHeader.
      dialogPane.setTop( buildHeader() );
      dialogPane.setCenter( buildContent() );

      return dialogPane;
   }

   /**
    * Build the header widget of the dialog.
    * @return BWidget
    */
   protected abstract BWidget buildHeader();

   /**
    * Build the content widget of the dialog
    * @return BWidget
    * @throws Exception
    */
   protected BWidget buildContent()
      throws Exception
   {
      // A single column holds the body on top and the buttons beneath it.
      BGridPane contentPane = new BGridPane(1);
      contentPane.setHalign(BHalign.left);
      contentPane.setColumnAlign(BHalign.fill);
      contentPane.add(null, buildBody());

      // buildButtons runs after buildBody, so subclasses that create their buttons here have them
      // ready once buildDialog returns.
      contentPane.add(null, buildButtons() );

      return new BBorderPane(contentPane, 7, 7, 7, 7);
   }

   /**
    * Build the main content body
    * @return BWidget
    * @throws Exception
    */
   protected abstract BWidget buildBody()
         throws Exception;

   /**
    * Build the buttons for the dialog
    * @return BWidget
    */
   protected abstract BWidget buildButtons();

   /////////////////////////////////////////////////////////////////
   // Attributes
   /////////////////////////////////////////////////////////////////

   static Lexicon lex = Lexicon.make("platCrypto");

   /**
    * Logo resource for Crypto icons
    */
   static final BImage logo = BImage.make(lex.get("cert.x32.icon", "module://icons/x32/lock.png"));

}
