// Stand-in for the BACnet stack's constants (BACnet module absent).
package javax.baja.bacnet;

/**
 * This stub's interface is empty, unlike the BACnet module's, which defines the stack's constants.
 */
public interface BacnetConst
{
}
