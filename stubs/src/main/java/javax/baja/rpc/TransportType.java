// Stand-in for the host framework's RPC support (module absent): the protocols an RPC may come over.
package javax.baja.rpc;

public enum TransportType
{
  box, fox, web
}
