/*
 * Draws 10000 numbers from a weighted generator and checks each count against its weight,
 * including a number added twice and one with zero weight.
 */
package com.dorneVex.bubbleBlast.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.badlogic.gdx.math.MathUtils;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

public class DistributedRandomNumberGeneratorTest {

    @Test
    public void numbersComeAsOftenAsTheirWeightsSayAndAReAddedNumberKeepsOnlyItsNewWeight() {
        // Seeds libGDX's shared random so each run repeats the same sequence from it.
        MathUtils.random.setSeed(7);
        DistributedRandomNumberGenerator generator = new DistributedRandomNumberGenerator();
        generator.addNumber(5, 0.6);
        generator.addNumber(0, 0.9);
        generator.addNumber(1000, 0.2);
        // If 0 kept both weights (0.9 + 0.2), it would hold 1.1 of 1.9, about 5789 draws. Keeping
        // only 0.2 gives a total weight of 1.0, so the expected counts are 6000, 2000 and 2000
        // within ±300.
        generator.addNumber(0, 0.2);
        generator.addNumber(7, 0);

        Map<Integer, Integer> counts = new HashMap<>();
        for (int i = 0; i < 10000; i++) {
            counts.merge(generator.getDistributedRandomNumber(), 1, Integer::sum);
        }
        assertEquals(6000, counts.get(5), 300);
        assertEquals(2000, counts.get(0), 300);
        assertEquals(2000, counts.get(1000), 300);
        assertFalse(counts.containsKey(7));
    }
}
