package kd.ebg.note.business.notePayable.util;

import java.util.List;

import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.model.AbstractNoteInfo;

/**
 * Stand-in for the platform that loads this plug-in: writes a state with its code and message into
 * each info.
 */
public class EBGNotePayableUtils {

    public static void setPaymentState(List<? extends AbstractNoteInfo> infos, PaymentState state, String code, String message) {
        for (AbstractNoteInfo info : infos) {
            info.setStatus(state.getId());
            info.setStatusCode(code);
            info.setStatusMsg(message);
        }
    }
}
