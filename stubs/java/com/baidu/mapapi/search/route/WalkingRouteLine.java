// Stand-in for the Baidu route search SDK (not served by any registry): a walking route line and its steps.
package com.baidu.mapapi.search.route;

import java.util.ArrayList;
import java.util.List;

public class WalkingRouteLine extends RouteLine {
    final List<WalkingStep> steps = new ArrayList<>();

    public List<WalkingStep> getAllStep() {
        return steps;
    }

    public static class WalkingStep {
        private final String instructions;

        WalkingStep(String instructions) {
            this.instructions = instructions;
        }

        public String getInstructions() {
            return instructions;
        }
    }
}
