/*
 * Checks when the service comments viewer link is offered and how its URL is built. Both come from
 * the viewer's info service, which answers an allowed ACL name and a URL template. Each
 * registration replaces the earlier info service of the same name, so a test can change the answer
 * between calls.
 */
package com.oblano.wm.is.profiler.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.wm.app.b2b.server.ACLManager;
import com.wm.app.b2b.server.BaseService;
import com.wm.app.b2b.server.InvokeState;
import com.wm.app.b2b.server.Session;
import com.wm.app.b2b.server.User;
import com.wm.app.b2b.server.ns.Namespace;
import com.wm.data.IData;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSPackage;

import org.junit.BeforeClass;
import org.junit.Test;

public class ServiceCommentsViewerTest {

  @BeforeClass
  public static void logIn() {
    ACLManager.setACL("Reviewers", "alice");
    // The session is held per thread, so it reaches only tests that run on the thread that ran
    // this method.
    InvokeState.setCurrentSession(new Session(new User("alice")));
  }

  /** Registers the viewer's info service, answering the ACL and template when not null. */
  private static void registerViewer(final String i_acl, final String i_template) {
    Namespace.register(new BaseService(new NSPackage("WiaSvcCommtsVuer"),
                                       "wia.svccommtsvuer.issprof:satelliteToolInfo", "java") {
        public void run(IData i_pipeline) {
          IDataUtil.put(i_pipeline.getCursor(), "allowedACL", i_acl);
          if (null != i_template) {
            IData xExtendedInfo = new IData();
            IDataUtil.put(xExtendedInfo.getCursor(), "URLTemplate", i_template);
            IDataUtil.put(i_pipeline.getCursor(), "ExtendedInfo", xExtendedInfo);
          }
        }
      });
  }

  @Test
  public void allowedUserGetsTheViewerLink() {
    registerViewer("Reviewers", "/viewer/show?service={0}");
    assertTrue(ServiceCommentsViewer.isAllowed());
    // The service name fills the {0} placeholder form-encoded: the colon becomes %3A and the space
    // a plus sign, while the dot stays.
    assertEquals("/viewer/show?service=my.folder%3Asome+service", ServiceCommentsViewer.getURL("my.folder:some service"));
  }

  @Test
  public void accessFollowsTheAclAndNeedsATemplate() {
    registerViewer(null, "/viewer/show?service={0}");
    // Without an ACL name the user is let in, whereas an ACL that does not list alice refuses her.
    assertTrue(ServiceCommentsViewer.isAllowed());
    registerViewer("Administrators", "/viewer/show?service={0}");
    assertFalse(ServiceCommentsViewer.isAllowed());
    registerViewer(null, null);
    // A missing template refuses access even when no ACL is named.
    assertFalse(ServiceCommentsViewer.isAllowed());
  }
}
