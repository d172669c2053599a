package kd.ebg.note.common.entity.biz.noteinfo;

import java.math.BigDecimal;
import java.time.LocalDate;

import lombok.Data;

/**
 * Stand-in for the platform that loads this plug-in: one draft of a discount interest query, the
 * rate a yearly percentage; interest and payAmount are the bank's answer.
 */
@Data
public class NoteInfoDetail {
    private String billNo;
    private String startNo;
    private String endNo;
    private BigDecimal amount;
    private BigDecimal rate;
    private LocalDate discountDate;
    private LocalDate dueDate;
    private BigDecimal interest;
    private BigDecimal payAmount;
    private int totalCount;
}
