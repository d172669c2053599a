/*
 * Polls a registration request with B2eNbsQryDraftTransStatus. When the record has a bill number,
 * it then queries note status and circulation status by bill number and range and maps the pair
 * onto a payment state. The auto-accept and auto-receive flags decide what counts as success:
 * issuance alone, issuance plus acceptance, or issuance plus acceptance plus receipt. Only the
 * first record is inspected, but the chosen state and message are applied to every record in the
 * list.
 */
package kd.ebg.note.banks.cmbc.dc.services.news.payable.register;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.note.banks.cmbc.dc.services.news.CodelessUtil;
import kd.ebg.note.banks.cmbc.dc.services.news.payable.AbstractCmbcNoteQueryPayableImpl;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.business.notePayable.util.EBGNotePayableUtils;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.model.NotePayableInfo;

public class QueryRegisterImpl extends AbstractCmbcNoteQueryPayableImpl {
    @Override
    public int getBatchSize() {
        return 0;
    }

    @Override
    public String getDeveloper() {
        return "hhm";
    }

    @Override
    public String getBizCode() {
        return "B2eNbsQryDraftTransStatus";
    }

    @Override
    public String getBizDesc() {
        return null;
    }


    @Override
    public List<NotePayableInfo> parserUtil(BankNotePayableRequest request, String responStr) {
        List<NotePayableInfo> infos = super.parserUtil(request, responStr);
        NotePayableInfo info = infos.get(0);
        // 如果无票据号码则不查询三联动状态
        if (StringUtils.isEmpty(info.getBillNo())) {
            // Without a bill number, the payment state stays as the base parser set it.
            return infos;
        }
        //也可以根据票据号码查询状态
        String query = CodelessUtil.pack4QueryStatus(info.getDrawerAccNo(), info.getBillNo(), info.getStartNo(), info.getEndNo());
        String res = doBussiness(query);
        //返回的是 票据状态 + 流通状态
        String[] status = CodelessUtil.parse4QueryStatus(res);
        // Both statuses are overwritten unconditionally here, even when the query returns empty
        // values.
        info.setNoteStatus(status[0]);
        info.setCirStatus(status[1]);
        // 登记: 出票+接受+收票
        if("1".equals(info.getAutoAccept()) && "1".equals(info.getAutoReceive())){
            // 票据状态 CS03、CS04 视为提示收票已签收
            if("CS03".equals(info.getNoteStatus()) || "CS04".equals(info.getNoteStatus())){
                EBGNotePayableUtils.setPaymentState(infos, PaymentState.SUCCESS, "", ResManager.loadKDString("提示收票已签收", "QueryRegisterImpl_0", "ebg-note-banks-cmbc-dc", new Object[0]));
            }
            else if("CS01".equals(info.getNoteStatus()) && "TF0101".equals(info.getCirStatus())){
                EBGNotePayableUtils.setPaymentState(infos, PaymentState.SUBMITED, "", ResManager.loadKDString("出票已登记，三联动出票，请继续同步。", "QueryRegisterImpl_8", "ebg-note-banks-cmbc-dc", new Object[0]));
            }
            else if("CS02".equals(info.getNoteStatus())&& "TF0101".equals(info.getCirStatus())){
                EBGNotePayableUtils.setPaymentState(infos, PaymentState.SUBMITED, "", ResManager.loadKDString("提示承兑已签收，三联动出票，请继续同步。", "QueryRegisterImpl_9", "ebg-note-banks-cmbc-dc", new Object[0]));
            }
            else if("CS01".equals(info.getNoteStatus()) && "TF0302".equals(info.getCirStatus())){
                EBGNotePayableUtils.setPaymentState(infos, PaymentState.SUBMITED, "", ResManager.loadKDString("提示承兑待签收，三联动出票，请继续同步。", "QueryRegisterImpl_10", "ebg-note-banks-cmbc-dc", new Object[0]));
            }
            else if("CS02".equals(info.getNoteStatus()) && "TF0302".equals(info.getCirStatus())){
                EBGNotePayableUtils.setPaymentState(infos, PaymentState.SUBMITED, "", ResManager.loadKDString("提示收票待签收，三联动出票，请继续同步。", "QueryRegisterImpl_11", "ebg-note-banks-cmbc-dc", new Object[0]));
            }
            else{
                EBGNotePayableUtils.setPaymentState(infos, PaymentState.SUBMITED, "", ResManager.loadKDString("联动出票银行处理中", "QueryRegisterImpl_1", "ebg-note-banks-cmbc-dc", new Object[0]));
            }
        }
        // 登记: 出票+接受
        else if("1".equals(info.getAutoAccept())) {
            if("CS02".equals(info.getNoteStatus()) && "TF0101".equals(info.getCirStatus())){
                EBGNotePayableUtils.setPaymentState(infos, PaymentState.SUCCESS, "", ResManager.loadKDString("提示承兑已签收", "QueryRegisterImpl_2", "ebg-note-banks-cmbc-dc", new Object[0]));
            }
            else {
                EBGNotePayableUtils.setPaymentState(infos, PaymentState.SUBMITED, "", ResManager.loadKDString("提示承兑待签收", "QueryRegisterImpl_3", "ebg-note-banks-cmbc-dc", new Object[0]));
            }
        }
        // 直接出票: 登记
        else if("0".equals(info.getAutoAccept()) && "0".equals(info.getAutoReceive())) {
            // Plain issuance succeeds only on CS01 with TF0101; every other pair reports issuance
            // in progress.
            if("CS01".equals(info.getNoteStatus()) && "TF0101".equals(info.getCirStatus())){
                EBGNotePayableUtils.setPaymentState(infos, PaymentState.SUCCESS, "", ResManager.loadKDString("出票已登记", "QueryRegisterImpl_4", "ebg-note-banks-cmbc-dc", new Object[0]));
            }
            else{
                EBGNotePayableUtils.setPaymentState(infos, PaymentState.SUBMITED, "", ResManager.loadKDString("出票处理中", "QueryRegisterImpl_5", "ebg-note-banks-cmbc-dc", new Object[0]));
            }
        }
        return infos;
    }
}
