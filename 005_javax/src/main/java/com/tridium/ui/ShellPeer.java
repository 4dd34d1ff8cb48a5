package com.tridium.ui;

/**
 * ShellPeer is the environment's native container of a shell.
 */
public interface ShellPeer
{
}
