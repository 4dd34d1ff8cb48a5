package com.tridium.ui.table;

import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraTopic;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BInteger;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.DefaultTableModel;
import javax.baja.ui.table.TableController;
import javax.baja.ui.table.TableModel;

/**
 * BPagedTable.
 */
@NiagaraType
@NiagaraActions(
{
  // These actions only forward to pageModel, and no page bounds are checked in this class.
  @NiagaraAction( name = "firstPage" ),
  @NiagaraAction( name = "nextPage" ),
  @NiagaraAction( name = "gotoPage", parameterType = "BInteger", defaultValue = "BInteger.make(1)" ),
  @NiagaraAction( name = "previousPage" ),
  @NiagaraAction( name = "lastPage" )
})
@NiagaraTopic( name = "pageChanged" )
public class BPagedTable extends BTable
{
  /**
   * Default constructor.
   */
  public BPagedTable()
  {
    // Starts with an empty DefaultTableModel, which setModel wraps like any other non-paged model.
    this( new DefaultTableModel(), new PagedController() );
  }

  /**
   * Construct a PagedTable that wraps the given table model.
   */
  public BPagedTable( TableModel model )
  {
    this( model, new PagedController() );
  }

  /**
   * Constructs a table with the given model and controller.
   */
  public BPagedTable( TableModel model, TableController controller )
  {
    super( model, controller );
    // Passing the model through the override guarantees that pageModel is assigned and the table
    // holds a PagedTableModel before any page action runs.
    setModel( model );
    // Manually link the tableModified topic
    linkTo( this, BTable.tableModified, pageChanged );
  }

  /**
   * Set this PagedTable's model.  If the given model is already
   * a PagedTableModel, simply use it, otherwise wrap the model
   * in a new PagedTableModel.
   */
  public void setModel( TableModel model )
  {
    // pageModel is assigned before super.setModel receives it, so both always refer to the same
    // PagedTableModel.
    if ( !(model instanceof PagedTableModel) )
    {
      super.setModel( pageModel = new PagedTableModel( model ) );
    }
    else
    {
      super.setModel( pageModel = (PagedTableModel)model );
    }
  }

////////////////////////////////////////////////////////////////
// Actions
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>firstPage</code> action.
   *
   * @see #firstPage()
   * @see #doFirstPage()
   */
  public static final Action firstPage = newAction( 0, null );

  public void firstPage() { invoke( firstPage, null, null ); }

  // Page numbers start at 1.
  public void doFirstPage() { pageModel.gotoPage( 1 ); }

  /**
   * Slot for the <code>nextPage</code> action.
   *
   * @see #nextPage()
   * @see #doNextPage()
   */
  public static final Action nextPage = newAction( 0, null );

  public void nextPage() { invoke( nextPage, null, null ); }

  // This is a relative move: +1 here, and -1 in doPreviousPage.
  public void doNextPage() { pageModel.flipPages( 1 ); }

  /**
   * Slot for the <code>gotoPage</code> action.
   *
   * @see #gotoPage(BInteger parameter)
   * @see #doGotoPage(BInteger parameter)
   */
  public static final Action gotoPage = newAction( 0, BInteger.make( 1 ), null );

  public void gotoPage( BInteger parameter ) { invoke( gotoPage, parameter, null ); }

  // Receives the number typed into BPageNavigator's page field.
  public void doGotoPage( BInteger page ) { pageModel.gotoPage( page.getInt() ); }

  /**
   * Slot for the <code>previousPage</code> action.
   *
   * @see #previousPage()
   * @see #doPreviousPage()
   */
  public static final Action previousPage = newAction( 0, null );

  public void previousPage() { invoke( previousPage, null, null ); }

  public void doPreviousPage() { pageModel.flipPages( -1 ); }

  /**
   * Slot for the <code>lastPage</code> action.
   *
   * @see #lastPage()
   * @see #doLastPage()
   */
  public static final Action lastPage = newAction( 0, null );

  public void lastPage() { invoke( lastPage, null, null ); }

  // Since pages start at 1, the page count is also the number of the last page; with 5 pages this
  // calls gotoPage(5).
  public void doLastPage() { pageModel.gotoPage( pageModel.getPageCount() ); }

////////////////////////////////////////////////////////////////
// Topics
////////////////////////////////////////////////////////////////

  public static final Topic pageChanged = newTopic( 0, null );

  public void firePageChanged( BValue event )
  { fire( pageChanged, event, null ); }

////////////////////////////////////////////////////////////////
// Layout
////////////////////////////////////////////////////////////////

  public void doLayout( BWidget children[] )
  {
    // Only delegates to BTable.
    super.doLayout( children );
  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPagedTable.class);

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  protected PagedTableModel pageModel;
}
