/*
 * Synchronises one receivable transaction by querying it by transaction id. It then adds the
 * note's current note status and circulation status, fetched through a second bank query made
 * during parsing.
 */
package kd.ebg.note.banks.cmbc.dc.services.news.receivable;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.note.banks.cmbc.dc.services.news.CodelessUtil;
import kd.ebg.note.business.noteReceivable.bank.BankNoteReceivableRequest;
import kd.ebg.note.common.model.NoteReceivableInfo;

/**
 * 应收交易同步：解析返回后再查询票据状态和流通状态
 **/
public class QueryReceiveCodelessImpl extends AbstractCmbcQueryNoteReceivableImpl {

    @Override
    public int getBatchSize() {
        // A batch of one lets parserUtil treat the first parsed note as the whole result.
        return 1;
    }

    @Override
    public String getDeveloper() {
        return "hhm";
    }

    @Override
    public String getBizCode() {
        return "B2eNbsComprehensiveQueryByTransId_R";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("应收交易同步", "QueryReceiveCodelessImpl_0", "ebg-note-banks-cmbc-dc");
    }

    @Override
    public List<NoteReceivableInfo> parserUtil(BankNoteReceivableRequest request, String responseStr) throws Exception {
        List<NoteReceivableInfo> noteReceivableInfos = super.parserUtil(request, responseStr);
        NoteReceivableInfo noteReceivableInfo = noteReceivableInfos.get(0);
        String query = CodelessUtil.pack4QueryStatus(noteReceivableInfo.getDrawerAccNo(),
                noteReceivableInfo.getBillNo(),
                noteReceivableInfo.getStartNo(),
                noteReceivableInfo.getEndNo());
        // This second round trip runs inside the first parse through doBussiness. A failure there
        // is thrown, so the whole sync fails rather than keeping the note without its statuses.
        String res = this.doBussiness(query);
        String[] status = CodelessUtil.parse4QueryStatus(res);
        // Index 0 is the note status and index 1 the circulation status; an empty value keeps
        // whatever the first parse set.
        if (StringUtils.isNotEmpty(status[0])){
            noteReceivableInfo.setNoteStatus(status[0]);
        }
        if (StringUtils.isNotEmpty(status[1])){
            noteReceivableInfo.setCirStatus(status[1]);
        }
        return noteReceivableInfos;
    }

    @Override
    public String getRealCode(){
        // The code sent on the message root drops the _R suffix of getBizCode.
        return "B2eNbsComprehensiveQueryByTransId";
    }

}
