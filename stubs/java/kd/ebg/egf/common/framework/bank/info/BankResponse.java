package kd.ebg.egf.common.framework.bank.info;

import lombok.Data;

/**
 * Stand-in for the platform that loads this plug-in: the status code and message of an answer.
 */
@Data
public class BankResponse {
    private String responseCode;
    private String responseMessage;
}
