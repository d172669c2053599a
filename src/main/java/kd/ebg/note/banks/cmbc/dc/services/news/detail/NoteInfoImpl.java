/*
 * Queries the face details and endorsement history of a single note, identified by account, note
 * number and range bounds. pack builds the request with CodelessUtil.pack4QueryStatus. parse
 * copies the billInfo fields into one Detail, including the bank's own note and circulation
 * statuses. It keeps only endorsement entries of type "3" and numbers them in reverse order.
 * CodelessNoteDetailImpl calls doBiz on this class, and NoteHoldImpl calls its parse directly on a
 * reply it sent itself.
 */
package kd.ebg.note.banks.cmbc.dc.services.news.detail;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.xml.JDomUtils;
import kd.ebg.note.banks.cmbc.dc.services.news.CodelessUtil;
import kd.ebg.note.banks.cmbc.dc.services.util.Packer;
import kd.ebg.note.banks.cmbc.dc.services.util.Parser;
import kd.ebg.note.business.noteDetail.bank.BankNoteDetailRequest;
import kd.ebg.note.business.noteDetail.bank.BankNoteDetailRequestBody;
import kd.ebg.note.common.entity.biz.notedetail.Detail;
import kd.ebg.note.common.entity.biz.notedetail.NoteDetailRequest;
import kd.ebg.note.common.entity.biz.notedetail.NoteSidesInfo;

import org.jdom2.Element;

/**
 * @Description 票面信息查询
 *
 * Face and endorsement query for a single note. The other two queries use it for their per-note
 * lookups.
 */
public class NoteInfoImpl extends AbstractCmbcNoteDetailImpl {

    @Override
    public String getDeveloper() {
        return "devuser";
    }

    @Override
    public String getBizCode() {
        return "B2eNbsDraftDetail";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("票面信息查询", "NoteInfoImpl_0", "ebg-note-banks-cmbc-dc", new Object[0]);
    }

    @Override
    public boolean match(NoteDetailRequest noteDetailRequest) {
        // Accepts every request; callers build the request themselves and pick this class
        // directly.
        return true;
    }

    @Override
    public String pack(BankNoteDetailRequest bankNoteDetailRequest, String pageTag) {
        BankAcnt acnt = bankNoteDetailRequest.getAcnt();
        BankNoteDetailRequestBody body = bankNoteDetailRequest.getBody();
        // The range bounds from the request body pass through Packer.getBankNoteSubrange before
        // packing, so callers can hand over the start and end numbers exactly as another query
        // returned them.
        return CodelessUtil.pack4QueryStatus(acnt.getAccNo(), body.getNoteNo(), Packer.getBankNoteSubrange(body.getStartNo())
                , Packer.getBankNoteSubrange(body.getEndNo()));
    }

    /**
     * Always returns a one-element list; callers read index 0. A response code other than "0"
     * throws the bank's message.
     */
    @Override
    public List<Detail> parse(BankNoteDetailRequest bankNoteDetailRequest, String resp) {
        List<Detail> result = new ArrayList<>(1);
        Detail detail = new Detail();
        Element root = JDomUtils.string2Root(resp, RequestContextUtils.getCharset());
        BankResponse rsp = Parser.parseResponse(root);
        if (!"0".equals(rsp.getResponseCode())) {
            throw EBExceiptionUtil.serviceException(rsp.getResponseMessage());
        }
        Element xDataBody = root.getChild("xDataBody");
        //票面信息
        Element billInfo = xDataBody.getChild("billInfo");
        //票据号码
        String billNo = billInfo.getChildTextTrim("billNo");
        detail.setNoteNo(billNo);
        //票据种类 01 银承 02商承 03 财政付款 04 电票商承
        String billType = billInfo.getChildTextTrim("billType");
        detail.setDraftType(billType);
        //是否允许分包
        String isAllowSplitBill = billInfo.getChildTextTrim("isAllowSplitBill");
        detail.setGrdBag(isAllowSplitBill);
        // 出票日期	
        String remitDt = billInfo.getChildTextTrim("remitDt");
        detail.setIssueDate(remitDt);
        // 票据到期日
        String dueDt = billInfo.getChildTextTrim("dueDt");
        detail.setDueDate(dueDt);
        // 票据金额
        String billMoney = billInfo.getChildTextTrim("billMoney");
        detail.setAmount(billMoney);
        //持票人账号 
        String hldrAcctNo = billInfo.getChildTextTrim("hldrAcctNo");
        // The holder account and bank number come from the hldr elements, while the range bounds
        // are read further down.
        detail.setHolderAccNo(hldrAcctNo);
        //持票人开户银行行号
        String hldrBankNo = billInfo.getChildTextTrim("hldrBankNo");
        detail.setHolderCnapsCode(hldrBankNo);
        //出票人户名
        String drwrAcctName = billInfo.getChildTextTrim("drwrAcctName");
        detail.setDrawerAccName(drwrAcctName);
        //出票人帐号 
        String drwrAcctNo = billInfo.getChildTextTrim("drwrAcctNo");
        detail.setDrawerAccNo(drwrAcctNo);
        //出票人开户行行号 
        String drwrBankNo = billInfo.getChildTextTrim("drwrBankNo");
        detail.setDrawerCnapsCode(drwrBankNo);
        //出票人开户行名称
        String drwrBankName = billInfo.getChildTextTrim("drwrBankName");
        detail.setDrawerBankName(drwrBankName);
        //收款人账号 
        String pyeeAcctNo = billInfo.getChildTextTrim("pyeeAcctNo");
        detail.setPayeeAccNo(pyeeAcctNo);
        //收款人户名
        String pyeeAcctName = billInfo.getChildTextTrim("pyeeAcctName");
        detail.setPayeeAccName(pyeeAcctName);
        //收款人开户行名称
        String pyeeBankName = billInfo.getChildTextTrim("pyeeBankName");
        detail.setPayeeBankName(pyeeBankName);
        //收款人开户行行号 
        String pyeeBankNo = billInfo.getChildTextTrim("pyeeBankNo");
        detail.setPayeeCnapsCode(pyeeBankNo);
        //承兑人账号
        String acptAcctNo = billInfo.getChildTextTrim("acptAcctNo");
        detail.setAcceptorAccNo(acptAcctNo);
        //承兑人户名
        String acptAcctName = billInfo.getChildTextTrim("acptAcctName");
        detail.setAcceptorAccName(acptAcctName);
        //承兑人开户行行号
        String acptBankNo = billInfo.getChildTextTrim("acptBankNo");
        detail.setAcceptorCnapsCode(acptBankNo);
        //承兑人开户行名称
        String acptBankName = billInfo.getChildTextTrim("acptBankName");
        detail.setAcceptorBankName(acptBankName);
        //票据起始区间号
        String billRangeStart = billInfo.getChildTextTrim("billRangeStart");
        detail.setStartNo(billRangeStart);
        //票据结束区间号 
        String billRangeEnd = billInfo.getChildTextTrim("billRangeEnd");
        detail.setEndNo(billRangeEnd);
        //交易金额
        String transAmt = billInfo.getChildTextTrim("transAmt");
        // The amount stays billMoney; transAmt stands in only when billMoney is absent.
        if (billMoney == null) {
            detail.setAmount(transAmt);
        }
        // 持票人背书标记
        String hldrBanEndrsmtMark = billInfo.getChildTextTrim("hldrBanEndrsmtMark");
        // The transfer flag on the Detail comes from the holder's mark, not from any single
        // endorsement entry.
        detail.setTransferFlag(hldrBanEndrsmtMark);
        //交易合同号
        String transCtrctNo = billInfo.getChildTextTrim("transCtrctNo");
        detail.setContractNo(transCtrctNo);
        //发票号码	
        String invoiceNo = billInfo.getChildTextTrim("invoiceNo");
        detail.setInvoiceNumer(invoiceNo);
        //票据状态
        String billStatus = billInfo.getChildTextTrim("billStatus");
        // Unlike the pending-note list, which fixes these values, the note status and circulation
        // status here are taken as the bank reports them.
        detail.setNoteStatus(billStatus);
        //流转状态
        String cirStatus = billInfo.getChildTextTrim("cirStatus");
        detail.setCirStatus(cirStatus);
        //背书信息列表
        Element endoList = xDataBody.getChild("endoList");
        // A present but empty endoList produces an empty list on the Detail, not null.
        List<Element> map = endoList.getChildren("Map");
        List<NoteSidesInfo> noteSideInfos = new ArrayList<>(map.size());
        int index = 0;
        for (Element info : map) {
            //背书类型
            String endrsmtType = info.getChildTextTrim("endrsmtType");
            // Only entries of type "3" become NoteSidesInfo records; all others are skipped and do
            // not advance the index.
            if (endrsmtType.equals("3")) {
                NoteSidesInfo sidesInfo = new NoteSidesInfo();
                //背书人名称 转让人姓名
                String transFromName = info.getChildTextTrim("transFromName");
                sidesInfo.setInitiatorName(transFromName);
                //被背书人姓名 受让人
                String transToName = info.getChildTextTrim("transToName");
                sidesInfo.setOpponentName(transToName);
                // 背书标记 可转让标记 0 不可转让 1 可转让 
                String banEndrsmtMark = info.getChildTextTrim("banEndrsmtMark");
                sidesInfo.setTransferFlag(banEndrsmtMark);
                // 签收日期
                String signDt = info.getChildTextTrim("signDt");
                sidesInfo.setSignDate(signDt);
                // 签收拒付标记
                String payRefuseFlag = info.getChildTextTrim("payRefuseFlag");
                sidesInfo.setReplyCode(payRefuseFlag);
                //排序
                sidesInfo.setResv1(index + "");
                // Every kept entry is given business code "10".
                sidesInfo.setBusinessCode("10");
                index++;
                noteSideInfos.add(sidesInfo);
            }
        }
        for (int i = 0; i < noteSideInfos.size(); i++) {
            // This replaces the index values set above with a reverse count. With three kept
            // entries, the first in the bank's order gets "3", the second "2" and the last "1".
            noteSideInfos.get(i).setResv1(noteSideInfos.size() - i + "");
        }
        detail.setNoteSidesInfo(noteSideInfos);
        result.add(detail);
        return result;
    }
}
