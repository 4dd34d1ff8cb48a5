// Stand-in for the UI table module's controller (module absent): turns input on a table into selection and commands; the base does nothing.
package javax.baja.ui.table;

public class TableController
{
}
