/*
 * Sends one note-info request to the bank over a single connection and returns the parsed reply,
 * with packing and parsing left to subclasses. doBiz first stamps every detail with the list size.
 * It then packs the request through packerUtil, sets Content-Length and the Packer URL on the
 * connection factory, sends, receives, and passes the reply to parserUtil. It advances the context
 * process flag at each stage. getSendMsg adds the business code to the packed message's root.
 * isNeedHead returns true, so subclasses that check it wrap packed messages that way.
 */
package kd.ebg.note.banks.cmbc.dc.services.news.info;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.note.banks.cmbc.dc.services.news.CodelessUtil;
import kd.ebg.note.banks.cmbc.dc.services.util.Packer;
import kd.ebg.note.business.noteinfo.atomic.codeless.CodelessAbstractNoteInfoImpl;
import kd.ebg.note.business.noteinfo.bank.BankNoteInfoRequest;
import kd.ebg.note.business.noteinfo.bank.EBBankNoteInfoResponse;
import kd.ebg.note.common.entity.biz.noteinfo.NoteInfoDetail;

public abstract class CodelessCMBCAbstractNoteInfoImpl extends CodelessAbstractNoteInfoImpl {
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(CodelessCMBCAbstractNoteInfoImpl.class);


    @Override
    public EBBankNoteInfoResponse doBiz(BankNoteInfoRequest request) {
        // Every detail records the size of the whole list; with three details, each gets a total
        // count of 3. An empty list leaves nothing to stamp.
        List<NoteInfoDetail> list = request.getBody().getDetails();
        for (NoteInfoDetail info : list) {
            info.setTotalCount(list.size());
        }
        try {
            EBContext.getContext().setProcessFlag(PROCESS_PACK);
            String requestStr = packerUtil(request);
            EBContext.getContext().setProcessFlag(PROCESS_CONNECTION);
            ConnectionFactory factory = this.getConnectionFactory();
            // Content-Length counts bytes in the request charset, not characters, so multibyte
            // text adds more than one unit per character.
            int length = requestStr.getBytes(RequestContextUtils.getCharset()).length;
            factory.setHttpHeader("Content-Length", String.valueOf(length));
            factory.setUri(Packer.getURL());
            IConnection connection = this.getConnection(factory);
            this.openConnection(connection);
            EBContext.getContext().setProcessFlag(PROCESS_CONNECTED);
            // The nested try-with-resources closes the input stream and then the output stream
            // after the reply is parsed or a failure occurs.
            try (OutputStream outputStream = getOutputStream(connection)) {
                send(outputStream, requestStr);
                try (InputStream inputStream = getInputStream(connection)) {
                    String responseStr = recv(inputStream);
                    EBContext.getContext().setProcessFlag(PROCESS_PARSE);
                    return parserUtil(request, responseStr);
                }
            }
        } catch (Exception e) {
            // Any Exception from packing, connecting, sending or parsing is logged and rethrown as
            // a service exception.
            logger.error("发送异常：", e);
            throw EBExceiptionUtil.serviceException(e);
        } catch (Throwable t) {
            // Because Exception is caught first, only non-Exception throwables such as Errors
            // reach here; they are recorded on the context instead of logged.
            EBContext.getContext().setExceptionMsg(t);
            throw EBExceiptionUtil.serviceException(t);
        }
    }

    /**
     * Used to wrap the packed XML so that its root carries getBizCode.
     */
    public String getSendMsg(String rqs) {
        return CodelessUtil.addAttributeToRoot(rqs, this.getBizCode());
    }

    public boolean isNeedHead() {
        return true;
    }
}
