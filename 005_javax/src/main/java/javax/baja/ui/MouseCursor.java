package javax.baja.ui;

/**
 * MouseCursor is a cursor made by the UI environment.
 */
public interface MouseCursor
{
}
