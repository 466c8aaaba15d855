package com.hcl.onetest.results.stats.aggregation.value.distribution;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

/**
 * Values are grouped into decades keyed by order, with negative values stored under the negated
 * order, so iteration runs from the most negative values upward.
 */
public abstract class AbstractDistribution implements IDistribution {
    protected abstract void iterateDecades(IDecadeVisitor visitor);

    protected abstract void iterateOrderDecades(IOrderDecadeVisitor visitor);

    protected abstract void iterateThrowableOrderDecades(IExceptionOrderDecadeVisitor visitor) throws IOException;

    /**
     * Returns true when the visitor stopped early, false when every decade was visited.
     */
    protected abstract boolean iterateOptionallyOrderDecades(IConditionalOrderDecadeVisitor visitor);

    protected abstract Map<Integer, DecadeDistribution> getDecadesMap();

    protected abstract DecadeDistribution getDecade(int order);

    protected abstract int getFirstOrder();

    protected abstract DecadeDistribution getFirstDecade();

    protected abstract int getLastOrder();

    protected abstract DecadeDistribution getLastDecade();


    protected interface IDecadeVisitor {
        void visitDecade(DecadeDistribution decade) ;
    }

    protected interface IOrderDecadeVisitor {
        void visitDecade(int order, DecadeDistribution decade) ;
    }

    protected interface IExceptionOrderDecadeVisitor {
        void visitDecade(int order, DecadeDistribution decade) throws IOException;
    }

    protected interface IConditionalOrderDecadeVisitor {

        /**
         * @param order of the decade
         * @param decade the visited decade
         * @return {@code true} to stop visiting, {@code false} to continue
         */
        boolean visitDecade(int order, DecadeDistribution decade);
    }

    @Override
    public void addTo(Distribution distribution) {
        // Merges decade by decade, so equal orders add their counts together in the target.
        iterateOrderDecades(distribution::addDecade);
    }

    @Override
    public int getCount() {
        class CountVisitor implements IDecadeVisitor {
            int count = 0;
            @Override
            public void visitDecade(DecadeDistribution decade) {
                count += decade.getCount();
            }
        }

        CountVisitor cv = new CountVisitor();
        iterateDecades(cv);
        return cv.count;
    }


    /**
     * Returns the value below which {@code n} items can be found in this distribution.
     * This may also be thought of as the number of points of the distribution that
     * are above the return value.
     *
     * @param n the number of items to query
     * @return the lowest value for the top N items in the distribution
     */
    public int getValueAbove(int n) {
        class ValueVisitor implements IConditionalOrderDecadeVisitor {
            private final int n;
            private int countUpToNow = 0;
            int result ;

            public ValueVisitor(int n) {
                this.n = n;
            }

            @Override
            public boolean visitDecade(int order, DecadeDistribution decade) {
                // Counts from the lowest order up, so n is counted from the smallest value.
                int countAfterThisDecade = countUpToNow + decade.getCount();
                if (n > countAfterThisDecade) {
                    countUpToNow = countAfterThisDecade;
                    return false;
                }
                // It's in this decade!
                int centile;
                // In negative decades a larger centile means a more negative value, so the search
                // runs from the highest centile down.
                if (order < 0) {
                    centile = decade.getHighestCentileFor(n-countUpToNow);
                }
                else {
                    centile = decade.getCentileAbove(n - countUpToNow);
                }

                result = getHighestValueFor(order, centile);
                return true;
            }
        }

        var v = new ValueVisitor (n);
        if (iterateOptionallyOrderDecades(v)) {
            return v.result;
        }
        // When n exceeds the total count, the highest value of the whole distribution is returned.
        return getHighestValue();
    }

    @Override
    public int getSmallestValue() {
        var lowestOrder = getFirstOrder();
        // For negative orders the highest centile is the most negative value. The first decade
        // must exist, since firstKey fails on an empty map.
        int centile = lowestOrder < 0 ? getFirstDecade().getHighestCentile() : getFirstDecade().getSmallestCentile();
        return getSmallestValueFor(lowestOrder, centile);
    }

    @Override
    public int getHighestValue() {
        var highestOrder = getLastOrder();
        // For negative orders the smallest centile is the value closest to zero.
        int centile = highestOrder < 0 ? getLastDecade().getSmallestCentile() : getLastDecade().getHighestCentile();
        return getHighestValueFor(highestOrder, centile);
    }

    @Override
    public void write(IDistributionSerializer out) throws IOException {
        iterateThrowableOrderDecades(new IExceptionOrderDecadeVisitor() {
            @Override
            public void visitDecade(int order, DecadeDistribution decade) throws IOException {
                out.startDecade(order);
                decade.write(out);
                out.endDecade();
            }
        });
    }

    private static class StringSerializer implements IDistributionSerializer {
        private final StringBuilder sb = new StringBuilder();

        public StringSerializer() {
        }

        @Override
        public void startDecade(int order) {
            sb.append('d');
            sb.append(order);
            sb.append(',');
        }

        @Override
        public void endDecade() throws IOException {
        }

        @Override
        public void writeCount(int count) {
            sb.append(count);
            sb.append(",");
        }

        private static final String COMMA_STR = ",,,";
        @Override
        public void writerZeros(int count) {
            // Runs of up to three zeros are written as bare commas; longer runs become "z" plus
            // the count in hex. For example, 20 zeros becomes "z14,".
            if (count > COMMA_STR.length()) {
                sb.append("z");
                sb.append(Integer.toHexString(count));
                sb.append(",");
            }
            else {
                sb.append(COMMA_STR.substring(0, count));
            }
        }

        @Override
        public String toString() {
            return sb.toString();
        }
    }

    @Override
    public String toString() {
        StringSerializer serializer = new StringSerializer();
        try {
            write(serializer);
        } catch (IOException e) {
            // Should be not possible
        }
        return serializer.toString();
    }

    /**{@inheritDoc}*/
    @Override
    public AbstractDistribution toComparable() {
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (!(obj instanceof AbstractDistribution)) return false;
        // Distributions compare equal when their decade maps are equal, whatever their concrete
        // class.
        AbstractDistribution other = ((IDistribution)obj).toComparable();
        return getDecadesMap().equals(other.getDecadesMap());
    }

    @Override
    public int hashCode() {
        return getDecadesMap().hashCode();
    }

    /**
     * Lower bound of a centile's range. For example, order 3 with centile 45 gives 450, and order
     * -3 with centile 45 gives -459.
     */
    private static int getSmallestValueFor(int order, int centile) {
        int absOrder = Math.abs(order);
        boolean negative = order < 0;
        int base = negative ? centile + 1 : centile;
        for (int i = 1; i < absOrder; i++) {
            base *= 10;
        }

        int result = negative ? -base + 1 : base;

        return result ;
    }

    /**
     * Returns the highest value of some decade of the current distribution
     * @param order the order of the decade with values
     * @param centile the centile inside the decade with values
     * @return the highest value in the provided decade
     */
    protected static int getHighestValueFor(int order, int centile) {

        int absOrder = Math.abs(order);
        boolean negative = order < 0 ;
        // For example, order 3 with centile 45 gives 459, the top of the 450..459 range; order -3
        // with centile 45 gives -450.
        int base = negative ? centile : centile + 1;
        for (int i = 1; i < absOrder; i++) {
            base *= 10;
        }

        int result = negative ? -base : base - 1;

        return result;
    }

    static DecadeDistribution createDecadeDistribution(int order) {
        // Only order 1 holds values from 0 up; every higher order holds two leading digits in the
        // range 10..99.
        if (order == 1 || order == -1) {
            return new FirstDecadeDistribution();
        }
        else {
            return new NextDecadeDistribution();
        }
    }

    /**
     * A {@link DecadeDistribution} captures the two most significant digits of the values
     * of one order, keeping track of the number of values encountered in each 100th percentile.
     * This way we can see variance much better in values above 100 than simply bucketing them to
     * one single number (that would occur if we simply counted values of the order of {@code 1}.
     * <br/>
     * Each subclass handles a different range for the first (most significant) digit of the
     * values they will hold, allowing better compression (both in memory and external representation)
     */
    abstract static class DecadeDistribution {
        private int count;
        protected final int[] counts;

        public DecadeDistribution(int size) {
            this.counts = new int[size];
            this.count = 0;
        }

        public int getSmallestCentile() {
            for (int i = 0; i < counts.length; i++) {
                if (counts[i] != 0) return translateCentile(i);
            }

            // Shouldn't happen since we never add decades without values in them.
            return 100;
        }

        public int getHighestCentile() {
            for (int i = counts.length - 1; i >= 0; i--) {
                if (counts[i] != 0) return translateCentile(i);
            }

            // Shouldn't happen since we never add decades without values in them.
            return -1;
        }

        /**
         * Returns a centile of this distribution that has the least possible number
         * of items above it, and that includes the {@code n}-th item of this distribution
         * when counting from the bottom. This may be thought of as "sliding" a window of
         * {@code n} consecutive values over the whole distribution, and then returning
         * the lowest bound
         * @param n the number of items to slide the window across
         * @return the result centile
         */
        public int getCentileAbove(int n) {
            // For n of zero the result sits one centile below the smallest one present.
            if (n == 0) return getSmallestCentile() - 1;

            int totalUpToNow = 0;
            for (int i = 0; i < counts.length; i++) {
                int totalAfterThis = totalUpToNow + counts[i];
                if (n <= totalAfterThis) {
                    return translateCentile(i);
                }
                totalUpToNow = totalAfterThis;
            }

            // It was not enough
            return 99;
        }

        /**
         * Similar to {@link #getCentileAbove(int)} but traversing the values of the
         * decade in reverse order.
         * @param n the number of items to slide the window across
         * @return the result centile
         */
        public int getHighestCentileFor(int n) {
            // For n of zero the result sits one centile above the highest one present.
            if (n == 0) return getHighestCentile() + 1;

            int totalUpToNow = 0;
            for (int i = counts.length - 1; i >= 0; i--) {
                int totalAfterThis = totalUpToNow + counts[i];
                if (n <= totalAfterThis) {
                    return translateCentile(i);
                }
                totalUpToNow = totalAfterThis;
            }

            // It was not enough
            return 99;
        }

        protected abstract int translateCentile(int arrayIndex) ;

        public final void addValue(int value) {
            // The total count is kept apart from counts so that getCount does not have to sum the
            // array.
            this.count++;
            doAddValue(value);
        }

        protected abstract void doAddValue(int value) ;

        /**
         * Sets the value directly to the given centile, with no checks. This is for use from
         * a deserializer.
         */
        protected void setCount(int centile, int count) {
            this.counts[centile] = count;
            this.count += count;
        }

        protected void addCounts(DecadeDistribution decade) {
            for (int i = 0; i < counts.length; i++) {
                // Both decades must be of the same size; a FirstDecadeDistribution merged with a
                // NextDecadeDistribution overflows the array.
                counts[i] += decade.counts[i];
            }
            this.count += decade.getCount();
        }

        public int getCount() {
            return count;
        }

        public void write(IDistributionSerializer out) throws IOException {
            // Zeros at the end of a decade are never written. The reader treats missing cells as
            // zero.
            int emptyCount = 0;
            for (int i = 0; i < counts.length; i++) {
                boolean hasData = counts[i] > 0;
                if (hasData) {
                    if (emptyCount > 0) {
                        out.writerZeros(emptyCount);
                    }
                    out.writeCount(counts[i]);
                    emptyCount = 0;
                }
                else {
                    emptyCount++;
                }
            }
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(counts);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj == null) return false;
            // The class must match, so a first decade and a next decade never compare equal.
            if (obj.getClass() != getClass()) return false;
            DecadeDistribution other = (DecadeDistribution) obj;
            return Arrays.equals(counts, other.counts);
        }

        @Override
        public String toString() {
            StringSerializer serializer = new StringSerializer();
            try {
                write(serializer);
            } catch (IOException e) {
                // Should be not possible
            }
            return "DistributionDecade: "+ serializer.toString();
        }
    }

    /**
     * In this kind of decade we expect values between 0 and 99, since this is the
     * distribution for values in the [0,99] interval.
     */
    static class FirstDecadeDistribution extends DecadeDistribution {
        public FirstDecadeDistribution() {
            super(100);
        }

        @Override
        public void doAddValue(int value) {
            // Value must lie in 0..99, otherwise this throws ArrayIndexOutOfBoundsException.
            counts[value]++;
        }

        @Override
        protected int translateCentile(int arrayIndex) {
            return arrayIndex;
        }
    }

    /**
     * This kind of decade has some substance in the first two digits of the value.
     * We subtract 10, so the only possible values here are 10..99 (otherwise we could have
     * used the previous {@link FirstDecadeDistribution}
     */
    static class NextDecadeDistribution extends DecadeDistribution {
        public NextDecadeDistribution() {
            super(90);
        }

        @Override
        public void doAddValue(int value) {
            // Value must lie in 10..99; Distribution.add guarantees this for orders above 1.
            counts[value - 10]++;
        }

        @Override
        protected int translateCentile(int arrayIndex) {
            return arrayIndex + 10;
        }
    }
}
