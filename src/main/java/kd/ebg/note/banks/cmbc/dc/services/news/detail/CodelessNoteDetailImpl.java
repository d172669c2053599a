/*
 * Queries the bank for notes awaiting this account's action, one page per call, and turns each
 * returned row into a Detail. pack maps the platform tranType to the bank's queryType and adds the
 * page number and optional date bounds. isLastPage and getNextPageTag drive paging from the
 * decimal page tag. parse maps each row and sets statuses from the request's tranType. For
 * tranType "10" it runs a NoteInfoImpl request per row to attach endorsement entries, and a failed
 * lookup flags the row instead of failing the page.
 */
package kd.ebg.note.banks.cmbc.dc.services.news.detail;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankHeader;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.frame.Sequence;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;
import kd.ebg.note.banks.cmbc.dc.services.util.Packer;
import kd.ebg.note.banks.cmbc.dc.services.util.Parser;
import kd.ebg.note.business.noteDetail.bank.BankNoteDetailRequest;
import kd.ebg.note.business.noteDetail.bank.BankNoteDetailRequestBody;
import kd.ebg.note.business.noteDetail.bank.EBBankDetailResponse;
import kd.ebg.note.common.entity.biz.notedetail.Detail;
import kd.ebg.note.common.entity.biz.notedetail.NoteDetailRequest;
import kd.ebg.note.common.entity.biz.notedetail.NoteSidesInfo;
import kd.ebg.note.common.utils.PropertiesConstantsUtils;

import org.jdom2.Element;

/**
 * @Description 待签收票据查询
 *
 * Queries the notes waiting for this account to act on, 100 per page. For tranType "10" it also
 * fetches each note's endorsement history.
 */
public class CodelessNoteDetailImpl extends AbstractCmbcNoteDetailImpl {

    /**
     * Used only when a per-note endorsement lookup in parse fails.
     */
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(CodelessNoteDetailImpl.class);

    @Override
    public String getDeveloper() {
        return "devuser";
    }

    @Override
    public String getBizCode() {
        // pack passes this code to Packer.createMessageWithHead, so it names the bank transaction
        // in the message head.
        return "B2eNbsQryStaySignUpDrafts";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("待收票据查询", "CodelessNoteDetailImpl_0", "ebg-note-banks-cmbc-dc", new Object[0]);
    }

    @Override
    public boolean match(NoteDetailRequest noteDetailRequest) {
        // Accepts every request, so which requests reach this class depends on the caller.
        return true;
    }

    @Override
    public boolean isNeedPage() {
        // Paging is on, so the framework calls pack repeatedly with the tag from getFirstPageTag
        // and then getNextPageTag until isLastPage returns true.
        return true;
    }

    @Override
    public String getFirstPageTag() {
        // pack sends this tag unchanged as pageNo, and getNextPageTag parses it as a decimal
        // number.
        return "1";
    }

    @Override
    public boolean isLastPage(String rspStr, String pageTag) {
        String encoding = RequestContextUtils.getCharset();
        Element root = JDomUtils.string2Root(rspStr, encoding);
        BankResponse bankResponse = Parser.parseResponse(root);
        // This checks the "nothing" property, a different key from the "noRecord" one that parse
        // checks. A reply whose message contains it ends paging before the body is read.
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


    @Override
    public String pack(BankNoteDetailRequest bankNoteDetailRequest, String pageTag) {
        BankAcnt acnt = bankNoteDetailRequest.getAcnt();
        BankNoteDetailRequestBody info = bankNoteDetailRequest.getBody();
        Element root = Packer.createMessageWithHead(getBizCode());
        Element xdataBody = JDomUtils.addChild(root, "xDataBody");
        // A new transaction id is generated on every call, so each page request carries its own.
        JDomUtils.addChild(xdataBody, "trnId", Sequence.gen16Sequence());
        JDomUtils.addChild(xdataBody, "custAccount", acnt.getAccNo());
        //查询类型 01：查询待提示收单；02：查询未签收票据；03: 查询待提示承兑票据 04：查询已提示承兑票据 06：待发送质押申请票据
        String tranType = info.getTranType();
        // Mapping from tranType to queryType: "02"→"01", "03"→"02", "10"→"03", "18"→"04",
        // "20"→"06". Any other value, null included, throws, and pack returns no message.
        if ("02".equals(tranType)) {
            JDomUtils.addChild(xdataBody, "queryType", "01");
        } else if ("03".equals(tranType)) {
            JDomUtils.addChild(xdataBody, "queryType", "02");
        } else if ("10".equals(tranType)) {
            //查询待签收票据
            JDomUtils.addChild(xdataBody, "queryType", "03");
        } else if ("18".equals(tranType)) {
            JDomUtils.addChild(xdataBody, "queryType", "04");
        } else if ("20".equals(tranType)) {
            JDomUtils.addChild(xdataBody, "queryType", "06");
        } else if ("21".equals(tranType)) {
            //逾期提示付款
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("暂不支持逾期提示付款待签收查询。", "CodelessNoteDetailImpl_10", "ebg-note-banks-cmbc-dc", new Object[0]));
        } else {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("暂不支持的回复类型。请联系银企平台。", "CodelessNoteDetailImpl_1", "ebg-note-banks-cmbc-dc", new Object[0]));
        }
        JDomUtils.addChild(xdataBody, "pageNo", pageTag);
        // This page size must stay in step with the 100 used in isLastPage, or paging stops early
        // or asks for extra pages.
        JDomUtils.addChild(xdataBody, "pageSize", "100");
        JDomUtils.addChild(xdataBody, "billType", info.getDraftType());
//        BeginIssueDate
        if (info.getStartIssueDate() != null) {
            // Each date bound is optional and is added only when set, formatted yyyy-MM-dd. The
            // issue-date bounds go into the acceptance-date elements.
            JDomUtils.addChild(xdataBody, "beginAcptDt",
                    LocalDateUtil.formatDate(info.getStartIssueDate(), "yyyy-MM-dd"));
        }
//        EndIssueDate
        if (info.getEndIssueDate() != null) {
            JDomUtils.addChild(xdataBody, "endAcptDt",
                    LocalDateUtil.formatDate(info.getEndIssueDate(), "yyyy-MM-dd"));
        }
//        BeginDueDate
        if (info.getStartDueDate() != null) {
            JDomUtils.addChild(xdataBody, "beginEndDate",
                    LocalDateUtil.formatDate(info.getStartDueDate(), "yyyy-MM-dd"));
        }
//        EndDueDate
        if (info.getEndDueDate() != null) {
            JDomUtils.addChild(xdataBody, "endDate",
                    LocalDateUtil.formatDate(info.getEndDueDate(), "yyyy-MM-dd"));
        }
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }


    @Override
    public List<Detail> parse(BankNoteDetailRequest bankNoteDetailRequest, String rspStr) {
        String encoding = RequestContextUtils.getCharset();
        Element root = JDomUtils.string2Root(rspStr, encoding);
        BankResponse rsp = Parser.parseResponse(root);
        List<Detail> detailList = new ArrayList<>(16);
        //没有记录直接返回
        if (-1 != rsp.getResponseMessage().indexOf(PropertiesConstantsUtils.getValue("noRecord"))) {
            return detailList;
        }
        // Any other reply whose code is not "0" throws with the bank's own message.
        if (!"0".equals(rsp.getResponseCode())) {
            throw EBExceiptionUtil.serviceException(rsp.getResponseMessage());
        }
        Element body = root.getChild("xDataBody");
        Element list = body.getChild("List");
        // Each Map element becomes one Detail, in the order the bank returns them.
        List<Element> map = list.getChildren("Map");
        for (Element info : map) {
            Detail detail = new Detail();
            //票据号码		
            String billNo = info.getChildTextTrim("billNo");
            detail.setNoteNo(billNo);
            //票据起始子区间号
            String billRangeStart = info.getChildTextTrim("billRangeStart");
            detail.setStartNo(billRangeStart);
            //票据结束子区间号
            String billRangeEnd = info.getChildTextTrim("billRangeEnd");
            detail.setEndNo(billRangeEnd);
            //是否允许分包
            String isAllowSplitBill = info.getChildTextTrim("isAllowSplitBill");
            detail.setGrdBag(isAllowSplitBill);
            //票据类型 01 银承 02 商承 03 财政 04 电票商承
            String billType = info.getChildTextTrim("billType");
            detail.setDraftType(billType);
            // 出票日期
            String remitDt = info.getChildTextTrim("remitDt");
            detail.setIssueDate(remitDt);
            // 票据到期日
            String dueDt = info.getChildTextTrim("dueDt");
            detail.setDueDate(dueDt);
            // 票据金额
            String billMoney = info.getChildTextTrim("billMoney");
            detail.setAmount(billMoney);
            // 出票人名称 
            String drwrName = info.getChildTextTrim("drwrName");
            detail.setDrawerAccName(drwrName);
            //出票人帐号 
            String drwrAcctNo = info.getChildTextTrim("drwrAcctNo");
            detail.setDrawerAccNo(drwrAcctNo);
            //出票人开户行名称
            String drwrBankName = info.getChildTextTrim("drwrBankName");
            detail.setDrawerBankName(drwrBankName);
            //出票人开户行行号
            String drwrBankNo = info.getChildTextTrim("drwrBankNo");
            detail.setDrawerCnapsCode(drwrBankNo);
            //收款人名称 
            String pyeeName = info.getChildTextTrim("pyeeName");
            detail.setPayeeAccName(pyeeName);
            //收款人帐号  
            String pyeeAcctNo = info.getChildTextTrim("pyeeAcctNo");
            detail.setPayeeAccNo(pyeeAcctNo);
            //收款人开户行名称 
            String pyeeBankName = info.getChildTextTrim("pyeeBankName");
            detail.setPayeeBankName(pyeeBankName);
            //收款人开户行行号 
            String pyeeBankNo = info.getChildTextTrim("pyeeBankNo");
            detail.setPayeeCnapsCode(pyeeBankNo);
            //承兑人名称 
            String acptName = info.getChildTextTrim("acptName");
            detail.setAcceptorAccName(acptName);
            //承兑人帐号 
            String acptAcctNo = info.getChildTextTrim("acptAcctNo");
            detail.setAcceptorAccNo(acptAcctNo);
            //承兑人开户行名称
            String acptBankName = info.getChildTextTrim("acptBankName");
            detail.setAcceptorBankName(acptBankName);
            //承兑人开户行行号
            String acptBankNo = info.getChildTextTrim("acptBankNo");
            detail.setAcceptorCnapsCode(acptBankNo);
            //上手人姓名
            String transFromName = info.getChildTextTrim("transFromName");
            detail.setPreHolderName(transFromName);
            //转让原因 备注
            String transFromRmark = info.getChildTextTrim("transFromRmark");
            detail.setRemark(transFromRmark);
            //背书标记 可转让标记 0 不可转让 1 可转让 
            String banEndrsmtMark = info.getChildTextTrim("banEndrsmtMark");
            detail.setTransferFlag(banEndrsmtMark);
            //资金结算方式 1 款到发货 2 货到付款 3 银行受托付款
            String sttlmMk = info.getChildTextTrim("sttlmMk");
            detail.setSettleWay(sttlmMk);
            //上手人帐号 
            String transFromAcctNo = info.getChildTextTrim("transFromAcctNo");
            detail.setHolderAccNo(transFromAcctNo);
            //上手人开户行行号
            String transFromBankNo = info.getChildTextTrim("transFromBankNo");
            detail.setHolderCnapsCode(transFromBankNo);
            //上手人开户行名称
            String transFromBankName = info.getChildTextTrim("transFromBankName");
            detail.setHolderBankName(transFromBankName);
            //申请人名称 上手人
            detail.setApplicantAcName(transFromName);
            //申请人帐号 上手人
            detail.setApplicantAcNo(transFromAcctNo);
            //申请人开户行名称
            detail.setApplicantBankName(transFromBankName);
            //申请人开户行行号
            detail.setApplicantBankCnaps(transFromBankNo);
            //票据流转状态
            detail.setCirStatus("TF0302");
            //根据不同回复类型，票据状态
            if (bankNoteDetailRequest.getBody().getTranType().equals("02")) {
                // "02" maps to CS01 and "03" to CS02. Every other tranType, including "10", "18"
                // and "20", falls through to CS03.
                detail.setNoteStatus("CS01"); //待提示付款
            } else if (bankNoteDetailRequest.getBody().getTranType().equals("03")) {
                detail.setNoteStatus("CS02");//待提示承兑
            } else {
                detail.setNoteStatus("CS03");//待签收
            }
            //机构交易号
            String transId = info.getChildTextTrim("transId");
            detail.setBankRefKey(transId);
            // The row is added before the endorsement lookup, so a failed lookup still leaves it
            // in the result.
            detailList.add(detail);
            if (bankNoteDetailRequest.getBody().getTranType().equals("10")) {
                try {
                    // This builds a separate request for NoteInfoImpl. Its header account comes
                    // from EBContext, not from bankNoteDetailRequest, and its sub-business type is
                    // "reply".
                    BankNoteDetailRequest request = new BankNoteDetailRequest();
                    BankHeader header = new BankHeader();
                    header.setAcnt(EBContext.getContext().getAcnt());
                    header.setSubBizType("reply");
                    request.setHeader(header);
                    BankNoteDetailRequestBody requestBody = new BankNoteDetailRequestBody();
                    // The range bounds are passed as read from the list row; NoteInfoImpl.pack
                    // converts them with Packer.getBankNoteSubrange before sending.
                    requestBody.setStartNo(detail.getStartNo());
                    requestBody.setEndNo(detail.getEndNo());
                    requestBody.setNoteNo(detail.getNoteNo());
                    requestBody.setDraftType(detail.getDraftType());
                    request.setBody(requestBody);
                    NoteInfoImpl impl = new NoteInfoImpl();
                    // This costs one extra bank round trip per row, run one after another inside
                    // the loop.
                    EBBankDetailResponse response = impl.doBiz(request);
                    // Index 0 is read because NoteInfoImpl.parse returns a one-element list.
                    List<NoteSidesInfo> noteSidesInfo = response.getDetails().get(0).getNoteSidesInfo();
                    detail.setNoteSidesInfo(noteSidesInfo);
                } catch (Exception e) {
                    logger.info("票号为{}查询背面信息失败", billNo);
                    detail.setIsNoteSidesError("Y");
                }
            }
        }
        return detailList;
    }
}
