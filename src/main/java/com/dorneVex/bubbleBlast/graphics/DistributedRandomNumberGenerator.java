package com.dorneVex.bubbleBlast.graphics;

import com.badlogic.gdx.math.MathUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Picks one of the added numbers at random, each as often as its weight says relative to the sum
 * of all weights.
 */
public class DistributedRandomNumberGenerator {

    private final Map<Integer, Double> weights = new LinkedHashMap<Integer, Double>();
    private double totalWeight = 0;

    public void addNumber(int number, double weight) {
        // Replacing a number's weight moves the total by the difference: a weight of 2 replaced by
        // 5 adds 3.
        Double old = weights.put(number, weight);
        totalWeight += weight - (old == null ? 0 : old);
    }

    public int getDistributedRandomNumber() {
        // random() is below 1, so pick stays below totalWeight.
        double pick = MathUtils.random() * totalWeight;
        int number = 0;
        for (Map.Entry<Integer, Double> entry : weights.entrySet()) {
            // Numbers with a weight of zero or less are never picked.
            if (entry.getValue() <= 0) {
                continue;
            }
            // If rounding lets the loop finish, the last number with a positive weight is kept.
            // With no numbers added, the result is 0.
            number = entry.getKey();
            pick -= entry.getValue();
            // For example, with weights 1 and 3 and a pick of 2.5, the first leaves 1.5 and the
            // second goes below 0, so the second number is chosen.
            if (pick < 0) {
                break;
            }
        }
        return number;
    }
}
