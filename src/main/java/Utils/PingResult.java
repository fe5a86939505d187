/*
 * Holds one ping's loss and round-trip figures with the time they were taken, and prints them on
 * one line.
 */
package Utils;

import java.util.Date;

public class PingResult {

    public int min, max, avg,lost;
    public Date now;

    /**
     * Numbers stay 0 and now stays null until a caller sets them.
     */
    public PingResult() {

    }

    /**
     * Arguments come in the order lost, max, min, avg, unlike the field declaration; now is
     * stamped at construction.
     */
    public PingResult(int lost, int max, int min, int avg) {
        this.lost = lost;
        this.max = max;
        this.min = min;
        this.avg = avg;
        this.now = new Date();
    }



    @Override
    public String toString() {
        return  "Lost = "+this.lost+" | " +
                "Min = " + this.min + " | "
                + "Max = " + this.max + " | "
                + "Avg = " + this.avg;
    }


}
