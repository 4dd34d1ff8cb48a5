// Stand-in for the rdb module's context of a database (rdb module absent): what a session's SQL dialect is seen as.
package javax.baja.rdb;

public abstract class RdbmsContext
{
}
