package kd.ebg.egf.common.context;

import kd.ebg.egf.common.model.bank.BankAcnt;
import lombok.Data;

/**
 * Stand-in for the platform that loads this plug-in: the state of the current request, one per
 * thread. The caller resets it before each request.
 */
@Data
public class EBContext {

    private static final ThreadLocal<EBContext> CONTEXT = ThreadLocal.withInitial(EBContext::new);

    private String processFlag;
    private Throwable exceptionMsg;
    private Throwable throwableAfterSend;
    private BankAcnt acnt;

    public static EBContext getContext() {
        return CONTEXT.get();
    }

    public static void reset() {
        CONTEXT.remove();
    }
}
