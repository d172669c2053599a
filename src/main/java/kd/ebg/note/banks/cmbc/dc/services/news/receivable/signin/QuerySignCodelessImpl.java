/*
 * Parses a sign-in sync response with the parent parser, then decides the statuses of the first
 * parsed bill. When that bill's otherInfo is SU00, it asks the bank again and copies any non-empty
 * note and circulation status. For any other value it makes no second call and sets a fixed
 * circulation status chosen by the operation code.
 */
package kd.ebg.note.banks.cmbc.dc.services.news.receivable.signin;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.note.banks.cmbc.dc.services.news.CodelessUtil;
import kd.ebg.note.banks.cmbc.dc.services.news.receivable.AbstractCmbcQueryNoteReceivableImpl;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.common.model.NoteReceivableInfo;

public class QuerySignCodelessImpl extends AbstractCmbcQueryNoteReceivableImpl {
    @Override
    public int getBatchSize() {
        return 1;
    }

    @Override
    public String getDeveloper() {
        return "dev_alpha";
    }

    @Override
    public String getBizCode() {
        return "B2eNbsComprehensiveQueryByTransId_S";
    }

    @Override
    public String getRealCode() {
        return "B2eNbsComprehensiveQueryByTransId";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("签收同步", "QuerySignCodelessImpl_0", "ebg-note-banks-cmbc-dc", new Object[0]);
    }

    @Override
    public List<NoteReceivableInfo> parserUtil(BankNoteReceivableRequest request, String response) throws Exception {
        List<NoteReceivableInfo> nrlist = super.parserUtil(request, response);
        NoteReceivableInfo nr = nrlist.get(0);
        // otherInfo is read as the parent parser left it, and only the exact string SU00 triggers
        // the extra bank query.
        if ("SU00".equals(nr.getOtherInfo())) {
            String query = CodelessUtil.pack4QueryStatus(nr.getDrawerAccNo(), nr.getBillNo(), nr.getStartNo(), nr.getEndNo());
            String res = doBussiness(query);
            String[] status = CodelessUtil.parse4QueryStatus(res);
            // Empty entries in the status array leave the parsed values in place, as in the
            // revocation query.
            if (StringUtils.isNotEmpty(status[0])) {
                nr.setNoteStatus(status[0]);
            }
            if (StringUtils.isNotEmpty(status[1])) {
                nr.setCirStatus(status[1]);
            }
        } else {
            // Operation codes 02 and 03 both give TF0101. Every other code, including a null one,
            // gives TF0301, because the equals checks are called on the literals.
            if ("02".equals(nr.getOperationCode())) {
                nr.setCirStatus("TF0101");
            } else if ("03".equals(nr.getOperationCode())) {
                nr.setCirStatus("TF0101");
            } else {
                nr.setCirStatus("TF0301");
            }

        }
        return nrlist;
    }
}
