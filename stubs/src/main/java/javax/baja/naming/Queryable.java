// Stand-in for the host framework's marker of objects that answer queries (the framework core is absent).
package javax.baja.naming;

public interface Queryable
{
}
