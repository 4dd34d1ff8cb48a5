package com.tridium.platform.daemon.message;

/**
 * A message that adds, changes or deletes a platform user account.
 */
public interface IUserUpdate
{
  String getUsername();

  /**
   * True when the account named by getUsername() is removed rather than added or changed.
   */
  boolean isDelete();
}
