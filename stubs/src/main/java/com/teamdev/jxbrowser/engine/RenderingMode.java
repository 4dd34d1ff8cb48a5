// Stand-in for the embedded Chromium browser library (no registry serves it): how the browser draws.
package com.teamdev.jxbrowser.engine;

public enum RenderingMode { HARDWARE_ACCELERATED, OFF_SCREEN }
