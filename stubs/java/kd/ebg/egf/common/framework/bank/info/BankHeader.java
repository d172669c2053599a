package kd.ebg.egf.common.framework.bank.info;

import kd.ebg.egf.common.model.bank.BankAcnt;
import lombok.Data;

/**
 * Stand-in for the platform that loads this plug-in: the header of a bank request.
 */
@Data
public class BankHeader {
    private BankAcnt acnt;
    private String subBizType;
}
