/*
 * Polls the result of a revocation with the bank's query-by-transaction-id service. It then sends
 * a status query by bill number and range to set the first record's note status and circulation
 * status.
 */
package kd.ebg.note.banks.cmbc.dc.services.news.payable.cancle;

import java.util.List;

import kd.ebg.note.banks.cmbc.dc.services.news.CodelessUtil;
import kd.ebg.note.banks.cmbc.dc.services.news.payable.AbstractCmbcNoteQueryPayableImpl;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.common.model.NotePayableInfo;

public class QueryCanclePayableCodelessImpl extends AbstractCmbcNoteQueryPayableImpl {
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
        return "B2eNbsComprehensiveQueryByTransId_PC";
    }
    @Override
    public String getRealCode() {
        return "B2eNbsComprehensiveQueryByTransId";
    }

    @Override
    public String getBizDesc() {
        return null;
    }
    @Override
    public List<NotePayableInfo> parserUtil(BankNotePayableRequest request, String responStr) {
        // The _PC business code maps to B2eNbsComprehensiveQueryByTransId through getRealCode.
        List<NotePayableInfo> infos = super.parserUtil(request, responStr);
        NotePayableInfo info = infos.get(0);
        //也可以根据票据号码查询状态
        String query = CodelessUtil.pack4QueryStatus(info.getDrawerAccNo(), info.getBillNo(), info.getStartNo(), info.getEndNo());
        String res = doBussiness(query);
        //返回的是 票据状态 + 流通状态
        String[] status = CodelessUtil.parse4QueryStatus(res);
        // Unlike QueryPayableImpl, both statuses are overwritten even when the status query
        // returns them empty, and no bill-number check guards the query.
        info.setNoteStatus(status[0]);
        info.setCirStatus(status[1]);
        return infos;
    }
}
