// Stand-in for the host framework's runtime profiles of module parts, lowest first (the framework core is absent).
package javax.baja.nre.platform;

public enum RuntimeProfile
{
  rt, ux, wb, doc
}
