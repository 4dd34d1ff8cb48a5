/*
 * Shows paging controls for a BPagedTable: four page buttons, an editable page-number field, a
 * page-count label and a row-range label. User actions go out to the table's page actions, and the
 * table's pageChanged topic comes back to updateState, which reads the PagedTableModel and
 * refreshes every control. The table reference and the child widgets built by buildNavigator are
 * shared by the constructor, the event handlers and the layout code. Layout also calls
 * updateState, so the display is refreshed each time the widget is laid out.
 */
package com.tridium.ui.table;

import javax.baja.gx.Graphics;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BInteger;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BFlowPane;
import javax.baja.ui.util.UiLexicon;
import javax.baja.util.Lexicon;

/**
 * BPageNavigator
 */
@NiagaraType
@NiagaraActions(
{
  @NiagaraAction( name = "updateState", flags = 4),
  @NiagaraAction( name = "navigate", parameterType = "BWidgetEvent", defaultValue = "new BWidgetEvent()", flags = 4)
})
public class BPageNavigator extends BWidget
{
  /**
   * Always throws IllegalStateException because
   * BPageNavigator must be constructed using the
   * other constructor to link to a table.
   */
  public BPageNavigator()
  { throw new IllegalStateException(); }

////////////////////////////////////////////////////////////////
// Actions
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>updateState</code> action.
   *
   * @see #updateState()
   * @see #doUpdateState()
   */
  public static final Action updateState = newAction( 4, null );

  // Runs the updateState slot, which ends in doUpdateState; doNavigate and doLayout call this as
  // well as the pageChanged link.
  public void updateState() { invoke( updateState, null, null ); }

  /**
   * Slot for the <code>navigate</code> action.
   *
   * @see #navigate(BWidgetEvent parameter)
   * @see #doNavigate(BWidgetEvent event)
   */
  public static final Action navigate = newAction( 4, new BWidgetEvent(), null );

  public void navigate( BWidgetEvent parameter ) { invoke( navigate, parameter, null ); }

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  /**
   * Construct the Page Navigator given a table to control.
   */
  public BPageNavigator(BPagedTable table)
  {
    // The table must be set first because buildNavigator passes it to each page command.
    this.table = table;
    // The text field has to exist before the links below, since currentPage is null until
    // buildNavigator runs.
    buildNavigator();

    // Each pageChanged fired by the table refreshes the controls; BPagedTable links its own
    // tableModified topic to pageChanged, so model edits also arrive here.
    linkTo( table, BPagedTable.pageChanged, updateState );
    // Pressing Enter in the page field navigates, and cancelling the edit puts back the model's
    // current page.
    linkTo( currentPage, BTextField.actionPerformed, navigate );
    linkTo( currentPage, BTextField.cancelled, updateState );
  }

  /**
   * Create the user navigation components.
   */
  protected void buildNavigator()
  {
    border = new BBorderPane();
    BEdgePane edges = new BEdgePane();
    BFlowPane flow = new BFlowPane();
    // Controls appear left to right in the order they are added.
    flow.setAlign(BHalign.fill);
    flow.add( "firstPage", new BButton( firstPageCmd = new FirstPageCommand( this, table ) ) );
    flow.add( "prevPage", new BButton( prevPageCmd = new PrevPageCommand( this, table ) ) );
    flow.add( "currentPage", currentPage = new BTextField( "1", 4 ) ); // 4 columns wide
    // Shows "?" until the first updateState fills in the page count.
    flow.add( "totalPages", totalPages = new BLabel( " / ?" ) );
    flow.add( "nextPage", new BButton( nextPageCmd = new NextPageCommand( this, table ) ) );
    flow.add( "lastPage", new BButton( lastPageCmd = new LastPageCommand( this, table ) ) );
    edges.setRight( rowInfo = new BLabel( "" ) );
    edges.setCenter( flow );
    border.setContent( edges );
    // The border pane is the only child, so sizing and layout below simply delegate to it.
    add( "pageNav", border );
  }

  ////////////////////////////////////////////////////////////////
  // Events
  ////////////////////////////////////////////////////////////////

  /**
   * The user has selected a page to navigate to.
   */
  public void doNavigate( BWidgetEvent event )
  {
    try
    {
      // Any exception, from text that does not parse or from the goto itself, is caught and resets
      // the field; typing "abc" while on page 3 shows "3" again.
      table.gotoPage( BInteger.make( currentPage.getText() ) );
    }
    catch ( Exception x )
    {
      updateState();
    }
  }

  /**
   * Update the state of the navigator components based on the PagedTableModel.
   */
  public void doUpdateState()
  {
    // The cast holds because BPagedTable.setModel wraps any other model in a PagedTableModel.
    PagedTableModel model = (PagedTableModel)table.getModel();
    int curPage = model.getCurrentPage();
    int lastPage = model.getPageCount();
    // On page 1 of 5, First and Prev are disabled and Next and Last are enabled; with one page,
    // all four are disabled.
    firstPageCmd.setEnabled( curPage != 1 );
    prevPageCmd.setEnabled( curPage != 1 );
    nextPageCmd.setEnabled( curPage != lastPage );
    lastPageCmd.setEnabled( curPage != lastPage );
    currentPage.setText( Integer.toString( curPage ) );
    totalPages.setText( " / " + Integer.toString( lastPage ) );
    // The first element is shown as the start row and the second as the end row, giving text such
    // as "Rows 11 through 20".
    int range[] = model.getRowRange();
    rowInfo.setText( "Rows " + range[0] + " through " + range[1] );
    // When the page count shrinks below the current page, for example from 5 to 3 while on page 5,
    // the table jumps to its last page.
    if ( curPage > lastPage )
    {
      table.lastPage();
    }
  }

  ////////////////////////////////////////////////////////////////
  // Widget API
  ////////////////////////////////////////////////////////////////

  /**
   * Compute preferred size to fit navigator window.
   */
  public void computePreferredSize()
  {
    border.computePreferredSize();
    setPreferredSize( border.getPreferredWidth(), border.getPreferredHeight() );
  }

  /**
   * Layout children to fit navigator window.
   */
  public void doLayout( BWidget children[] )
  {
    // The border fills the whole widget, and the controls are refreshed after each layout.
    border.setBounds( 0, 0, getWidth(), getHeight() );
    updateState();
  }

  /**
   * Paint children.
   */
  public void paint( Graphics g )
  {
    paintChildren( g );
  }

  ////////////////////////////////////////////////////////////////
  // Components
  ////////////////////////////////////////////////////////////////

  /**
   * First page command.
   */
  private class FirstPageCommand extends Command
  {
    /**
     * Each command keeps its own copy of the table reference passed in by buildNavigator.
     */
    public FirstPageCommand(BWidget owner, BPagedTable table)
    {
      // The key selects this command's entry in the bajaui lexicon.
      super( owner, lex, "pageNav.firstPage" );
      this.table = table;
    }

    public CommandArtifact doInvoke()
    {
      table.firstPage();
      // Returns no artifact; the page change happens through the table action.
      return null;
    }

    private BPagedTable table;
  }

  /**
   * Previous page command.
   */
  private class PrevPageCommand extends Command
  {
    public PrevPageCommand(BWidget owner, BPagedTable table)
    {
      super( owner, lex, "pageNav.prevPage" );
      this.table = table;
    }

    public CommandArtifact doInvoke()
    {
      table.previousPage();
      return null;
    }

    private BPagedTable table;
  }

  /**
   * Next page command.
   */
  private class NextPageCommand extends Command
  {
    public NextPageCommand(BWidget owner, BPagedTable table)
    {
      super( owner, lex, "pageNav.nextPage" );
      this.table = table;
    }

    public CommandArtifact doInvoke()
    {
      table.nextPage();
      return null;
    }

    private BPagedTable table;
  }

  /**
   * Last page command.
   */
  private class LastPageCommand extends Command
  {
    public LastPageCommand(BWidget owner, BPagedTable table)
    {
      super( owner, lex, "pageNav.lastPage" );
      this.table = table;
    }

    public CommandArtifact doInvoke()
    {
      table.lastPage();
      return null;
    }

    private BPagedTable table;
  }
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  // Registers the class with the Baja type system; getType returns this value.
  public static final Type TYPE = Sys.loadType(BPageNavigator.class);

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  // Lexicon
  private static final Lexicon lex = UiLexicon.bajaui();

  // Components
  protected BPagedTable table;
  private   BBorderPane border;
  private   FirstPageCommand firstPageCmd;
  private   PrevPageCommand prevPageCmd;
  private   NextPageCommand nextPageCmd;
  private   LastPageCommand lastPageCmd;
  // The text field both displays the current page and accepts the page to go to.
  private   BTextField currentPage;
  private   BLabel totalPages;
  private   BLabel rowInfo;
}
