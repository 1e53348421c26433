/*
 * Stand-in for the server's Java API (com.wm.*), which no registry serves: the server's error log,
 * here standard error. It is not the server's code and is left out of the package's jar.
 */
package com.wm.app.b2b.server;

/**
 * Services of the server for packages.
 */
public class ServerAPI {
  //-----------------------------------------------------------------------------
  /**
   * Logs an error.
   * 
   * @param i_error the error to log.
   */
  public static void logError(Throwable i_error) {
    System.err.println("[ServerAPI] " + i_error);
  }
}
