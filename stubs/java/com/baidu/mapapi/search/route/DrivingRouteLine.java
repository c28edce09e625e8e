// Stand-in for the Baidu route search SDK (not served by any registry): a driving route line and its steps.
package com.baidu.mapapi.search.route;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteLine extends RouteLine {
    final List<DrivingStep> steps = new ArrayList<>();

    public List<DrivingStep> getAllStep() {
        return steps;
    }

    public static class DrivingStep {
        private final String instructions;

        DrivingStep(String instructions) {
            this.instructions = instructions;
        }

        public String getInstructions() {
            return instructions;
        }
    }
}
