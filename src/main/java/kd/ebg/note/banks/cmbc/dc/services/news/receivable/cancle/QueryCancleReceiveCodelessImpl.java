/*
 * Parses the bank's answer to a revocation query with the parent parser, then refreshes the first
 * parsed bill with a second status query. Any non-empty note or circulation status from that query
 * overwrites the value the parent parser set. Parser failures are rethrown as service exceptions.
 */
package kd.ebg.note.banks.cmbc.dc.services.news.receivable.cancle;

import java.util.List;

import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.note.banks.cmbc.dc.services.news.CodelessUtil;
import kd.ebg.note.banks.cmbc.dc.services.news.receivable.AbstractCmbcQueryNoteReceivableImpl;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.common.model.NoteReceivableInfo;

public class QueryCancleReceiveCodelessImpl extends AbstractCmbcQueryNoteReceivableImpl{
    @Override
    public int getBatchSize() {
        return 0;
    }

    @Override
    public String getDeveloper() {
        return "dev_alpha";
    }

    @Override
    public String getBizCode() {
        return "B2eNbsComprehensiveQueryByTransId_RC";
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
    public List<NoteReceivableInfo> parserUtil(BankNoteReceivableRequest request, String response) {
        List<NoteReceivableInfo> nrlist = null;
        try {
            // Every exception from the parent parser, checked or not, is wrapped, so this override
            // declares no throws clause.
            nrlist = super.parserUtil(request, response);
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(e);
        }
        // Only the first entry is refreshed, and its drawer account, bill number and subrange key
        // the status query. An empty list throws at this get.
        NoteReceivableInfo nr = nrlist.get(0);
        String query = CodelessUtil.pack4QueryStatus(nr.getDrawerAccNo(), nr.getBillNo(), nr.getStartNo(), nr.getEndNo());
        String res = doBussiness(query);
        String[] status = CodelessUtil.parse4QueryStatus(res);
        // status[0] is the note status and status[1] is the circulation status. Empty values keep
        // whatever the parent parser filled in.
        if (StringUtils.isNotEmpty(status[0])) {
            nr.setNoteStatus(status[0]);
        }
        if (StringUtils.isNotEmpty(status[1])) {
            nr.setCirStatus(status[1]);
        }
        return nrlist;
    }
}
