/*
 * Stand-in for the server's Java API (com.wm.*), which no registry serves: a server user.
 * It is not the server's code and is left out of the package's jar.
 */
package com.wm.app.b2b.server;

/**
 * A user of the server.
 */
public class User extends UGClass {
  //-----------------------------------------------------------------------------
  /**
   * Creates a user.
   * 
   * @param i_name the user's name.
   */
  public User(String i_name) {
    super(i_name);
  }
}
