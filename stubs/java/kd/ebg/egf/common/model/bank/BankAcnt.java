package kd.ebg.egf.common.model.bank;

import lombok.Data;

/**
 * Stand-in for the platform that loads this plug-in: the account a request acts for.
 */
@Data
public class BankAcnt {
    private String accNo;
}
