// Stand-in for the host framework's set of proposed property changes handed to a validator (the framework core is absent).
package javax.baja.sys;

public interface Validatable
{
}
