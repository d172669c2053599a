/*
 * Static helpers for the bank front end: resolving the servlet path, building the CMBC XML request
 * envelope, and stripping leading zeros from subrange numbers. createMessageWithHead builds the
 * root element and then appends the request header. Both parts read the charset, and the header
 * also reads bank parameters, from RequestContextUtils for the current request context.
 */
package kd.ebg.note.banks.cmbc.dc.services.util;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class Packer implements Constants {

    private static EBGLogger log = EBGLogger.getInstance().getLogger(Packer.class);

    public static String getURL() {
        String url = "";
        try {
            // If the URL parameter cannot be read, the failure is logged and the default servlet
            // path is returned. An empty value gives the same default.
            url = RequestContextUtils.getBankParameterValue("URL");
        } catch (EBServiceException e) {
            log.info("获取银行前置机URL地址异常,将次采用默认值：/weblogic/servlets/EService/CSM/E2B/E2BSignServlet");
            log.warn(e.getMessage());
            return "/weblogic/servlets/EService/CSM/E2B/E2BSignServlet";
        }
        if (StringUtils.isEmpty(url)) {
            return "/weblogic/servlets/EService/CSM/E2B/E2BSignServlet";
        }
        // Adds a leading slash when it is missing, so "servlet/x" becomes "/servlet/x" before
        // trimming.
        if (!url.startsWith("/")) {
            url = "/" + url;
        }
        return url.trim();
    }

    public static Element createMessageWithHead(String trnCode) throws EBServiceException {
        Element message = createMessage(trnCode);
        Element headMessage = createHeadMessage();
        JDomUtils.addChild(message, headMessage);
        return message;
    }

    private static Element createMessage(String trnCode) {
        Element element = new Element("CMBC");
        element.setAttribute("header", "100");
        element.setAttribute("version", "100");
        element.setAttribute("security", "none");
        // A GBK charset, in any letter case, is sent as "chs", and any other charset name is sent
        // unchanged. The header's language field repeats this rule.
        element.setAttribute("lang", RequestContextUtils.getCharset().equalsIgnoreCase("GBK") ? "chs" : RequestContextUtils.getCharset());
        element.setAttribute("trnCode", trnCode);
        return element;
    }

    private static Element createHeadMessage() throws EBServiceException {
        Element element = new Element("requestHeader");
        // dtClient is the local time when the header is built, formatted to the second.
        JDomUtils.addChild(element, "dtClient", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        // The login fields come from bank parameters. Any getBankParameterValue failure propagates
        // as the EBServiceException that this method and createMessageWithHead declare.
        JDomUtils.addChild(element, "clientId", RequestContextUtils.getBankParameterValue("clientId"));
        JDomUtils.addChild(element, "userId", RequestContextUtils.getBankParameterValue("userId"));
        JDomUtils.addChild(element, "userPswd", RequestContextUtils.getBankParameterValue("userPswd"));
        JDomUtils.addChild(element, "language", RequestContextUtils.getCharset().equalsIgnoreCase("GBK") ? "chs" : RequestContextUtils.getCharset());
        JDomUtils.addChild(element, "appId", "nsbdes");
        JDomUtils.addChild(element, "appVer", "201");
        return element;
    }

    public static String getBankNoteSubrange(String subRange){
        //如果开头是0 去掉0
        while (subRange.startsWith("0")&&subRange.length()>1){
            subRange = subRange.substring(1,subRange.length());
        }

        return subRange;
    }
}
