package com.tridium.platform.ui.util;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.pane.BGridPane;

/**
 * BCoordinatedGridPane is a grid that shares its column count and gaps with
 * the other grids made from it, so their columns line up.
 */
@NiagaraType
public class BCoordinatedGridPane
  extends BGridPane
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCoordinatedGridPane.class);

  public BCoordinatedGridPane() { this(1); }

  public BCoordinatedGridPane(int columnCount) { super(columnCount); }

  /**
   * A grid coordinated with another: same column count and gaps.
   */
  public BCoordinatedGridPane(BCoordinatedGridPane peer)
  {
    // The column count and gaps are copied once, here. This class does not follow later changes to
    // the peer.
    super(peer.getInt(columnCount));
    setColumnGap(peer.getColumnGap());
    setRowGap(peer.getRowGap());
    this.peer = peer;
  }

  public BCoordinatedGridPane getPeer() { return peer; }

  private BCoordinatedGridPane peer;
}
