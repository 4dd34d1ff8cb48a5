// Stand-in for the host framework's object that carries tags (the framework core is absent).
package javax.baja.tag;

public interface Taggable
{
  Tags tags();
}
