// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.util;

import java.util.Random;

/** A source of random numbers. */
public interface RandomSource {

    /** A number in [0, bound). */
    int m_188503_(int bound);

    /** A number in [0, 1). */
    double m_188500_();

    /** A number in [0, 1). */
    float m_188501_();

    /** A new source with a random seed. */
    static RandomSource m_216327_() {
        Random random = new Random();
        return new RandomSource() {
            @Override
            public int m_188503_(int bound) {
                return random.nextInt(bound);
            }

            @Override
            public double m_188500_() {
                return random.nextDouble();
            }

            @Override
            public float m_188501_() {
                return random.nextFloat();
            }
        };
    }
}
