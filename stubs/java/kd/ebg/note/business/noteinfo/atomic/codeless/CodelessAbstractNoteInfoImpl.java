package kd.ebg.note.business.noteinfo.atomic.codeless;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.AbstractBankImpl;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;
import kd.ebg.note.business.codeless.CodelessEngine;
import kd.ebg.note.business.noteinfo.bank.BankNoteInfoRequest;
import kd.ebg.note.business.noteinfo.bank.EBBankNoteInfoResponse;
import kd.ebg.note.common.entity.biz.noteinfo.NoteInfoRequest;

/**
 * Stand-in for the platform that loads this plug-in: base of the codeless note info queries. Its
 * doBiz makes the whole round trip: pack the details with the codeless engine, post them to the
 * front-end, and copy the answer back onto them.
 */
public abstract class CodelessAbstractNoteInfoImpl extends AbstractBankImpl {

    public abstract boolean match(NoteInfoRequest request);

    public EBBankNoteInfoResponse doBiz(BankNoteInfoRequest request) {
        try {
            String message = packerUtil(request);
            ConnectionFactory factory = getConnectionFactory();
            factory.setHttpHeader("Content-Length", String.valueOf(message.getBytes(RequestContextUtils.getCharset()).length));
            IConnection connection = getConnection(factory);
            openConnection(connection);
            try (OutputStream out = getOutputStream(connection)) {
                send(out, message);
                try (InputStream in = getInputStream(connection)) {
                    return parserUtil(request, recv(in));
                }
            }
        } catch (IOException e) {
            throw EBExceiptionUtil.serviceException(e);
        }
    }

    public String packerUtil(BankNoteInfoRequest request) {
        return getSendMsg(packerAuto(request, getStructIdPacker()));
    }

    public String packerAuto(BankNoteInfoRequest request, String structId) {
        return CodelessEngine.packList(structId, request.getBody().getDetails(), getDateStr());
    }

    public EBBankNoteInfoResponse parserUtil(BankNoteInfoRequest request, String response) {
        return CodelessEngine.parseNoteInfo(response, request.getBody().getDetails(), getDateStr());
    }
}
