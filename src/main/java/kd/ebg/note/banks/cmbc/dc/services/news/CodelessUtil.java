/*
 * Builds and reads the XML messages for this bank's draft services with JDOM, and every conversion
 * between string and XML uses the request context's charset. Each pack method starts from Packer's
 * message head for a named transaction. It then adds an xDataBody holding a trnId from
 * Sequence.gen16Sequence and the account. The parse methods first run Parser.parseResponse and
 * read the body only when the response code is "0". addAttributeToRoot is applied to an already
 * built message to add the header attributes.
 */
package kd.ebg.note.banks.cmbc.dc.services.news;

import java.util.ArrayList;
import java.util.List;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.frame.Sequence;
import kd.ebg.egf.common.utils.xml.JDomUtils;
import kd.ebg.note.banks.cmbc.dc.services.util.Packer;
import kd.ebg.note.banks.cmbc.dc.services.util.Parser;

import org.jdom2.Element;

public class CodelessUtil {

    /**
     * Parses the message again, sets fixed header, version and security attributes plus trnCode
     * from bizCode, and serializes it back. For lang, a charset of "GBK" in any case gives "chs",
     * and any other charset name is copied as is, so "UTF-8" gives lang "UTF-8".
     */
    public static String addAttributeToRoot(String rqs,String bizCode){
        Element root = JDomUtils.string2Root(rqs, RequestContextUtils.getCharset());
        root.setAttribute("header","100");
        root.setAttribute("version","100");
        root.setAttribute("security","none");
        root.setAttribute("lang",RequestContextUtils.getCharset().equalsIgnoreCase("GBK")?"chs":RequestContextUtils.getCharset());
        root.setAttribute("trnCode",bizCode);
        return JDomUtils.root2String(root,RequestContextUtils.getCharset());
    }

    /**
     * Asks for the status of one bill sub-range under the account. billId is added as an element
     * with no value.
     */
    public static String pack4QueryStatus(String accNo,String billNo,String startNo,String endNo){
        Element root = Packer.createMessageWithHead("B2eNbsDraftDetail");
        Element xdataBody = JDomUtils.addChild(root, "xDataBody");
        JDomUtils.addChild(xdataBody,"trnId", Sequence.gen16Sequence());
        JDomUtils.addChild(xdataBody,"custAccount",accNo);
        JDomUtils.addChild(xdataBody,"billNo",billNo);
        JDomUtils.addChild(xdataBody,"billRangeStart",startNo);
        JDomUtils.addChild(xdataBody,"billRangeEnd",endNo);
        JDomUtils.addChild(xdataBody,"billId");
        return JDomUtils.root2String(root,RequestContextUtils.getCharset());
    }

    /**
     * Returns a two-element array of bill status then circulation status. Any code other than "0"
     * gives two empty strings. With code "0", xDataBody and billInfo must both be present, because
     * they are dereferenced without checks. A missing status child yields null, since
     * getChildTextTrim returns null for an absent child.
     */
    public static String[] parse4QueryStatus(String resp){
        Element root = JDomUtils.string2Root(resp, RequestContextUtils.getCharset());
        BankResponse rsp = Parser.parseResponse(root);
        if(!"0".equals(rsp.getResponseCode())){
            return new String[]{"",""};
        }
        Element xDataBody = root.getChild("xDataBody");
        Element billInfo = xDataBody.getChild("billInfo");
        String billStatus = billInfo.getChildTextTrim("billStatus");
        String cirStatus = billInfo.getChildTextTrim("cirStatus");
        return new String[]{billStatus,cirStatus};
    }

    /**
     * queryType is passed through unchanged, so its allowed values are set by the caller and the
     * bank.
     */
    public static String pack4CheckCancle(String accNo,String type,String billNo){
        Element root = Packer.createMessageWithHead("B2eNbsRevocableDraftsQry");
        Element xdataBody = JDomUtils.addChild(root, "xDataBody");
        JDomUtils.addChild(xdataBody,"trnId", Sequence.gen16Sequence());
        JDomUtils.addChild(xdataBody,"custAccount",accNo);
        JDomUtils.addChild(xdataBody,"queryType",type);
        JDomUtils.addChild(xdataBody,"billNo",billNo);
        return JDomUtils.root2String(root,RequestContextUtils.getCharset());
    }

    /**
     * Each Map entry becomes billNo, start and end joined by "_", in response order. For example,
     * bill "123" with range 1 to 100 gives "123_1_100". A response code other than "0", or no
     * List, gives an empty list.
     */
    public static List<String> parse4CheckCancle(String resp){
        List<String> result = new ArrayList<String>(16);
        Element root = JDomUtils.string2Root(resp, RequestContextUtils.getCharset());
        BankResponse rsp = Parser.parseResponse(root);
        Element xDataBody = root.getChild("xDataBody");
        // The body is null-checked before the code test, so a failed response with no xDataBody
        // returns the empty list and does not throw.
        Element list = xDataBody == null ? null : xDataBody.getChild("List");
        if(!"0".equals(rsp.getResponseCode()) || list == null){
            return result;
        }
        List<Element> map = list.getChildren("Map");
        for(Element info : map){
            String billNo = info.getChildTextTrim("billNo");
            String billRangeStart = info.getChildTextTrim("billRangeStart");
            String billRangeEnd = info.getChildTextTrim("billRangeEnd");
            // A missing child is concatenated as the text "null", so bill "123" with no start and
            // end 100 gives "123_null_100".
            result.add(billNo+"_"+billRangeStart+"_"+billRangeEnd);
        }
        return result;
    }

    /**
     * Only the account is needed, and no bill number or range is sent.
     */
    public static String pack4CheckRevotion(String accNo){
        Element root = Packer.createMessageWithHead("B2eNbsQueryDestructableDraft");
        Element xdataBody = JDomUtils.addChild(root, "xDataBody");
        JDomUtils.addChild(xdataBody,"trnId", Sequence.gen16Sequence());
        JDomUtils.addChild(xdataBody,"custAccount",accNo);
        return JDomUtils.root2String(root,RequestContextUtils.getCharset());
    }
}
