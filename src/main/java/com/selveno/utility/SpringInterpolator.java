/*
 * Maps animation progress through a decaying cosine.
 */
package com.selveno.utility;

import android.view.animation.Interpolator;

/**
 * A damped spring for the status bounce: from 0 the value swings past 1 and settles on it. The
 * amplitude is the decay time (smaller settles sooner), the frequency the speed of the swings.
 */
public class SpringInterpolator implements Interpolator {

    private final double amplitude;
    private final double frequency;

    public SpringInterpolator(double amplitude, double frequency) {
        this.amplitude = amplitude;
        this.frequency = frequency;
    }

    @Override
    public float getInterpolation(float time) {
        // At time 0 this is 1 − 1·1 = 0. With amplitude 0.2 and frequency 20, time 0.1 gives 1 −
        // e^−0.5·cos 2 ≈ 1.25, an overshoot, and time 1 gives about 0.997.
        return (float) (1 - Math.exp(-time / amplitude) * Math.cos(frequency * time));
    }
}
