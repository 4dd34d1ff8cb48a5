// Stand-in for the host framework's platform API (module absent): the TCP/IP configuration of a platform.
package javax.baja.platform.tcpip;

public interface TcpIpManager
{
}
