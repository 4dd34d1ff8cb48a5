// Stand-in for the host framework's file space interface (the framework core is absent).
package javax.baja.file;

public interface BIFileSpace
{
  BIFile findFile(FilePath path);
}
