package javax.baja.ui;

/**
 * ToggleCommandGroup groups toggle commands of which one is selected.
 */
public class ToggleCommandGroup
{
}
