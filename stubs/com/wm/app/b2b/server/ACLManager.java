/*
 * Stand-in for the server's Java API (com.wm.*), which no registry serves: access control lists
 * by name. It is not the server's code and is left out of the package's jar.
 */
package com.wm.app.b2b.server;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the access control lists, each a list of the names of the users it allows.
 */
public class ACLManager {
  /** the allowed user names of each ACL */
  private static final Map<String, List<String>> m_acls = new HashMap<String, List<String>>();

  //-----------------------------------------------------------------------------
  /**
   * Defines or replaces an ACL.
   * 
   * @param i_aclName the ACL's name.
   * @param i_userNames the names of the users it allows.
   */
  public static synchronized void setACL(String i_aclName, String... i_userNames) {
    m_acls.put(i_aclName, Arrays.asList(i_userNames));
  }

  //-----------------------------------------------------------------------------
  /**
   * Tells whether the named ACL allows the user.
   * 
   * @param i_aclName the ACL's name.
   * @param i_user the user.
   * @return <i>true</i> if the ACL exists and lists the user.
   */
  public static synchronized boolean allow(String i_aclName, User i_user) {
    List<String> xUserNames = m_acls.get(i_aclName);
    return null != xUserNames && null != i_user && xUserNames.contains(i_user.getName());
  }
}
