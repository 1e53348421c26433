/*
 * Stand-in for the server's Java API (com.wm.*), which no registry serves: a client session.
 * It is not the server's code and is left out of the package's jar.
 */
package com.wm.app.b2b.server;

/**
 * A client's session with the server, held by the user who logged in.
 */
public class Session {
  /** the session's user */
  private final User m_user;

  //-----------------------------------------------------------------------------
  /**
   * Creates a session.
   * 
   * @param i_user the session's user, or <i>null</i>.
   */
  public Session(User i_user) {
    m_user = i_user;
  }

  //-----------------------------------------------------------------------------
  /**
   * Returns the session's user.
   * 
   * @return the user, or <i>null</i>.
   */
  public User getUser() {
    return m_user;
  }
}
