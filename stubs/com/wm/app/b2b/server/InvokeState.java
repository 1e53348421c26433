/*
 * Stand-in for the server's Java API (com.wm.*), which no registry serves: each thread's invoke
 * stack and session. It is not the server's code and is left out of the package's jar.
 */
package com.wm.app.b2b.server;

import java.util.ArrayList;

/**
 * The invoke state of the calling thread: the services it runs, innermost last, and its session.
 */
public class InvokeState {
  /** each thread's invoke stack */
  private static final ThreadLocal<ArrayList<BaseService>> m_stack = new ThreadLocal<ArrayList<BaseService>>() {
    protected ArrayList<BaseService> initialValue() {
      return new ArrayList<BaseService>();
    }
  };
  /** each thread's session */
  private static final ThreadLocal<Session> m_session = new ThreadLocal<Session>();

  //-----------------------------------------------------------------------------
  /**
   * Returns the service that the calling thread runs now.
   * 
   * @return the innermost service, or <i>null</i> outside any service.
   */
  public static BaseService getCurrentService() {
    return serviceBelowTop(0);
  }

  //-----------------------------------------------------------------------------
  /**
   * Sets the calling thread's session, as the server does for each request.
   * 
   * @param i_session the session, or <i>null</i> for none.
   */
  public static void setCurrentSession(Session i_session) {
    m_session.set(i_session);
  }

  /** Returns the calling thread's session. */
  static Session getCurrentSession() {
    return m_session.get();
  }

  /** Returns the service i_depth places below the top of the stack, or null. */
  static BaseService serviceBelowTop(int i_depth) {
    ArrayList<BaseService> xStack = m_stack.get();
    int xIdx = xStack.size() - 1 - i_depth;
    return (xIdx < 0) ? null : xStack.get(xIdx);
  }

  /** Pushes a service that starts running. */
  static void push(BaseService i_service) {
    m_stack.get().add(i_service);
  }

  /** Pops the service that has ended. */
  static void pop() {
    ArrayList<BaseService> xStack = m_stack.get();
    xStack.remove(xStack.size() - 1);
  }
}
