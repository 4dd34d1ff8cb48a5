package javax.baja.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * UndoManager keeps the artifacts of invoked commands.
 */
public class UndoManager
{
  /**
   * Artifacts are kept in invocation order; a null is stored as given.
   */
  public void addArtifact(CommandArtifact artifact) { artifacts.add(artifact); }

  private final List<CommandArtifact> artifacts = new ArrayList<>();
}
