package com.lanvazo.platform.beans;

/**
 * Counts of the stored messages: all of them, those that passed their filters and those displayed.
 */
public class LanvazoMessageStats {

    private final Long total;
    private final Long passed;
    private final Long displayed;

    public LanvazoMessageStats(Long total, Long passed, Long displayed) {
        this.total = total;
        this.passed = passed;
        this.displayed = displayed;
    }

    public Long getTotal() {
        return total;
    }

    public Long getPassed() {
        return passed;
    }

    public Long getDisplayed() {
        return displayed;
    }
}
