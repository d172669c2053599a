/*
 * Queries a payable note's transaction status under bank code B2eNbsQryDraftTransStatus, one note
 * per batch. It then runs a second status query by bill number and range to refresh the first
 * parsed record's note status and circulation status.
 */
package kd.ebg.note.banks.cmbc.dc.services.news.payable;

import java.util.List;

import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.note.banks.cmbc.dc.services.news.CodelessUtil;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.common.model.NotePayableInfo;

public class QueryPayableImpl extends AbstractCmbcNoteQueryPayableImpl {
    @Override
    public int getBatchSize() {
        return 1;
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
        // Only the first parsed record is enriched, which matches the batch size of one; an empty
        // list makes get(0) throw.
        NotePayableInfo info = infos.get(0);
        // 如果无票据号码则不查询三联动状态
        if (StringUtils.isEmpty(info.getBillNo())) {
            return infos;
        }
        //也可以根据票据号码查询状态
        String query = CodelessUtil.pack4QueryStatus(info.getDrawerAccNo(), info.getBillNo(), info.getStartNo(), info.getEndNo());
        // A second bank request is sent from inside parsing, after the base parse has produced the
        // record.
        String res = doBussiness(query);
        //返回的是 票据状态 + 流通状态
        String[] status = CodelessUtil.parse4QueryStatus(res);
        //返回为空时保持原状态
        if (StringUtils.isNotEmpty(status[0])){
            info.setNoteStatus(status[0]);
        }
        if (StringUtils.isNotEmpty(status[1])){
            info.setCirStatus(status[1]);
        }
        return infos;
    }
}
