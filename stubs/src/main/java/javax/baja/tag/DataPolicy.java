// Stand-in for the host framework's data policy of a tag: how its data is combined (the framework core is absent).
package javax.baja.tag;

public interface DataPolicy
{
}
