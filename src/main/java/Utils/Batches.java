package Utils;

/**
 * Splits total items into consecutive batches of at most size items. Indexes are inclusive.
 */
public class Batches {

    private final int total;
    private final int size;

    public Batches(int total, int size) {
        this.total = total;
        this.size = size;
    }

    public int getBatches() {
        return (int) Math.ceil((double) total / size);
    }

    public int getBeginIndex(int batch) {
        return batch * size;
    }

    /**
     * Never more than total - 1: 1200 items in batches of 500 end at 499, 999 and 1199.
     */
    public int getEndIndex(int batch) {
        return Math.min((batch + 1) * size, total) - 1;
    }
}
