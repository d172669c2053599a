package kd.ebg.note.common.entity.biz.status;

/**
 * Stand-in for the platform that loads this plug-in: the states of an operation, by number.
 */
public enum PaymentState {
    SUCCESS(11), SUBMITED(12), FAIL(13);

    private final int id;

    PaymentState(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
