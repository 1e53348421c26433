/*
 * Decides whether a comments-viewer link may be shown, and builds that link. isAllowed invokes a
 * fixed service, reads an ACL and a URL template from its output, and keeps the template in a
 * static field shared by all callers. getURL formats that stored template, so it relies on an
 * earlier isAllowed call having found one.
 */
package com.oblano.wm.is.profiler.ui;

import com.wm.app.b2b.server.ACLManager;
import com.wm.app.b2b.server.BaseService;
import com.wm.app.b2b.server.ServerAPI;
import com.wm.app.b2b.server.Service;
import com.wm.app.b2b.server.User;
import com.wm.app.b2b.server.ns.Namespace;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSName;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;

public class ServiceCommentsViewer {

    private final static String COMMENTS_VIEWER_INFO_SERVICE = "wia.svccommtsvuer.issprof:satelliteToolInfo";
    
    /**
     * Reset or replaced by each isAllowed call that gets output; getURL reads it.
     */
    private static String mViewerPageUrlTemplate = null; 
    
    public static boolean isAllowed() {
        boolean xResult = false;
        NSName xCommentsViewerInfo = getSatelliteServiceNS();
        if (xCommentsViewerInfo == null) {
            return xResult;
        }
        try {
            User xCurrentUser = Service.getSession().getUser();
            IData xOutput = Service.doInvoke(xCommentsViewerInfo, null);
            if (xOutput != null) {
                IDataCursor xOutput_CUR = xOutput.getCursor();
                String xAllowedSectionACL = IDataUtil.getString(xOutput_CUR, "allowedACL"); 
                IData xExtendedInfo = IDataUtil.getIData(xOutput_CUR, "ExtendedInfo");
                xOutput_CUR.destroy();
                // Cleared first so a template from an earlier call does not survive when
                // ExtendedInfo is absent.
                mViewerPageUrlTemplate = null;
                if (xExtendedInfo != null) {
                    IDataCursor xExtendedInfo_CUR = xExtendedInfo.getCursor();
                    mViewerPageUrlTemplate = IDataUtil.getString(xExtendedInfo_CUR, "URLTemplate");
                    xExtendedInfo_CUR.destroy();
                }
                // Without a template the result stays false; with no ACL, every user is allowed.
                if (mViewerPageUrlTemplate != null) {
                    if (xAllowedSectionACL == null) {
                        xResult = true;
                    } else {
                        xResult = ACLManager.allow(xAllowedSectionACL, xCurrentUser);
                    }
                }
            } 
        } catch (Exception e) {
            // Any failure is logged and the method returns false.
            ServerAPI.logError(e);
        }
        return xResult;
    }

    public static String getURL(String serviceName) {
        String xEncodedServiceName = null;
        try {
           // For example, "a.b:svc" becomes "a.b%3Asvc".
           xEncodedServiceName = URLEncoder.encode(serviceName, "utf-8");
        } catch (UnsupportedEncodingException e) {
           xEncodedServiceName = serviceName;
        }
        // The encoded name fills placeholder {0} of the template.
        return MessageFormat.format(mViewerPageUrlTemplate, xEncodedServiceName);
    }
    
    private static NSName getSatelliteServiceNS() {
        NSName xSrvName = NSName.create(COMMENTS_VIEWER_INFO_SERVICE);
        BaseService xSrv = Namespace.getService(xSrvName);
        // If the service is not registered, isAllowed returns false without invoking anything.
        if (xSrv == null) {
            return null;
        }
        return xSrvName;
    }
}
