/*
 * Stand-in for the Fragmentation library's Fragmentation (not served by any registry): the
 * application installs it once at start-up with Fragmentation.builder().debug(b).install().
 * It only remembers the debug flag; the fragment stack itself is done by the app's own fragments.
 */
package me.yokeyword.fragmentation;

public class Fragmentation {

    private static volatile Fragmentation INSTANCE;

    private final boolean debug;

    private Fragmentation(Builder builder) {
        this.debug = builder.debug;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private boolean debug;

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        /**
         * Replaces any earlier installation, as the last install wins.
         */
        public Fragmentation install() {
            synchronized (Fragmentation.class) {
                INSTANCE = new Fragmentation(this);
                return INSTANCE;
            }
        }
    }
}
