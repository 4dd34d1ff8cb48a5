package javax.baja.ui;

/**
 * CommandArtifact is what an invoked command leaves for its undo manager.
 */
public interface CommandArtifact
{
}
