package com.tridium.ui.table;

import javax.baja.ui.table.TableController;

/**
 * PagedController is the controller of a paged table.
 */
public class PagedController
  extends TableController
{
}
