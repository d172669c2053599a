/*
 * Queries the notes the account holds, using the base class's automatic packing and parsing, so
 * pack and parse here return null. parserUtil takes the base-class rows, drops those with status
 * CS05 or CS06, and runs a status query for each kept note to attach its endorsement list. Paging
 * follows the same rule as the pending-note query: 100 rows per page, with the page tag
 * incremented as a decimal.
 */
package kd.ebg.note.banks.cmbc.dc.services.news.detail;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;
import kd.ebg.note.banks.cmbc.dc.services.news.CodelessUtil;
import kd.ebg.note.banks.cmbc.dc.services.util.Parser;
import kd.ebg.note.business.noteDetail.bank.BankNoteDetailRequest;
import kd.ebg.note.common.entity.biz.notedetail.Detail;
import kd.ebg.note.common.entity.biz.notedetail.NoteDetailRequest;
import kd.ebg.note.common.entity.biz.notedetail.NoteSidesInfo;
import kd.ebg.note.common.utils.PropertiesConstantsUtils;

import org.jdom2.Element;

/**
 * @Description 持票查询
 */
public class NoteHoldImpl extends AbstractCmbcNoteDetailImpl {

    @Override
    public String getDateStr() {
        // The date format handed to the base class for this query.
        return "yyyy-MM-dd";
    }

    @Override
    public String getDeveloper() {
        return "devuser";
    }

    @Override
    public String getBizCode() {
        return "B2eNbsDraftHoldingBillsQry";
    }

    @Override
    public String getStructIdPacker() {
        // The struct id for the automatic packer is the same string as the business code.
        return "B2eNbsDraftHoldingBillsQry";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("持票查询", "NoteHoldImpl_0", "ebg-note-banks-cmbc-dc", new Object[0]);
    }

    @Override
    public String getSendMsg(String rqs) {
        // Before sending, the outgoing message gets an attribute on its root built from the
        // business code by CodelessUtil.
        return CodelessUtil.addAttributeToRoot(rqs, getBizCode());
    }

    @Override
    public boolean match(NoteDetailRequest noteDetailRequest) {
        return true;
    }

    @Override
    public String pack(BankNoteDetailRequest bankNoteDetailRequest, String pageTag) {
        // With isPackerAuto true the base class builds the request itself, so this returns null.
        return null;
    }

    @Override
    public List<Detail> parse(BankNoteDetailRequest bankNoteDetailRequest, String resp) {
        // With isParserAuto true the rows come from super.parserUtil, so this returns null.
        return null;
    }

    @Override
    public boolean isPackerAuto() {
        return true;
    }

    @Override
    public boolean isParserAuto() {
        return true;
    }

    @Override
    public List<Detail> parserUtil(BankNoteDetailRequest request, String responStr) {
        List<Detail> details = super.parserUtil(request, responStr);
        BankAcnt acnt = request.getAcnt();
        NoteInfoImpl impl = new NoteInfoImpl();
        List<Detail> result = new ArrayList<>(1);
        for (Detail info : details) {
            //跳过状态为CS06、CS05的票据
            if (!"CS06".equals(info.getNoteStatus()) && !"CS05".equals(info.getNoteStatus())) {
                result.add(info);
                //用于查询票面状态
                String packMessage = CodelessUtil.pack4QueryStatus(acnt.getAccNo(), info.getNoteNo(), info.getStartNo(), info.getEndNo());
                //发送请求
                String res = doBussiness(packMessage);
                //解析
                List<Detail> response = impl.parse(request, res);
                // Index 0 is read because NoteInfoImpl.parse returns a one-element list.
                List<NoteSidesInfo> noteSidesInfo = response.get(0).getNoteSidesInfo();
                info.setNoteSidesInfo(noteSidesInfo);
            }
        }
        return result;
    }

    @Override
    public boolean isNeedPage() {
        return true;
    }

    @Override
    public String getFirstPageTag() {
        return "1";
    }

    @Override
    public boolean isLastPage(String rspStr, String pageTag) {
        String encoding = RequestContextUtils.getCharset();
        Element root = JDomUtils.string2Root(rspStr, encoding);
        BankResponse bankResponse = Parser.parseResponse(root);
        // An empty-result message ends paging before the total is read.
        if (-1 != bankResponse.getResponseMessage().indexOf(PropertiesConstantsUtils.getValue("nothing"))) {
            return true;
        } else {
            Element xDataBodyElement = root.getChild("xDataBody");
            //总记录数
            String allNum = xDataBodyElement.getChildTextTrim("total");
            if (!StringUtils.isEmpty(allNum)) {
                //最大一页
                int page = Integer.parseInt(pageTag) - 1;
                //如果每页显示100条记录，小于总数量，则需要再请求一次。
                if (page * 100 < Integer.parseInt(allNum)) {
                    return false;
                } else {
                    return true;
                }
            } else {
                // A missing or empty total element is treated as the last page.
                return true;
            }
        }
    }

    @Override
    public String getNextPageTag(String rspStr, String pageTag) {
        // The tag "1" becomes "2". A tag that is not a decimal integer throws
        // NumberFormatException.
        int page = Integer.parseInt(pageTag);
        //下一页
        int nextPage = page + 1;
        return nextPage + "";
    }
}
