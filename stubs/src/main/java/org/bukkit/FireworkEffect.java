// Stand-in for the Bukkit API's FireworkEffect and its builder.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

public final class FireworkEffect {
    public enum Type { BALL_LARGE }

    private final Builder builder;

    private FireworkEffect(Builder builder) {
        this.builder = builder;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public String toString() {
        return builder.type + " colors " + builder.colors + " fades " + builder.fades
                + (builder.flicker ? " flicker" : "") + (builder.trail ? " trail" : "");
    }

    public static final class Builder {
        private Type type;
        private boolean flicker, trail;
        private final List<Color> colors = new ArrayList<>(), fades = new ArrayList<>();

        public Builder flicker(boolean flicker) {
            this.flicker = flicker;
            return this;
        }

        public Builder trail(boolean trail) {
            this.trail = trail;
            return this;
        }

        public Builder withColor(Color color) {
            colors.add(color);
            return this;
        }

        public Builder withFade(Color color) {
            fades.add(color);
            return this;
        }

        public Builder with(Type type) {
            this.type = type;
            return this;
        }

        /**
         * Unlike Bukkit, which refuses to build an effect without a colour, build here checks
         * nothing.
         */
        public FireworkEffect build() {
            return new FireworkEffect(this);
        }
    }
}
