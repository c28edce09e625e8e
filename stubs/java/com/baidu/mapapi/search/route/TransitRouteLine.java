// Stand-in for the Baidu route search SDK (not served by any registry): a transit route line and its steps.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.VehicleInfo;

import java.util.ArrayList;
import java.util.List;

public class TransitRouteLine extends RouteLine {
    final List<TransitStep> steps = new ArrayList<>();

    public List<TransitStep> getAllStep() {
        return steps;
    }

    public static class TransitStep {
        private final String instructions;
        private final int distance;
        private final VehicleInfo vehicleInfo;

        TransitStep(String instructions, int distance, VehicleInfo vehicleInfo) {
            this.instructions = instructions;
            this.distance = distance;
            this.vehicleInfo = vehicleInfo;
        }

        public String getInstructions() {
            return instructions;
        }

        public int getDistance() {
            return distance;
        }

        public VehicleInfo getVehicleInfo() {
            return vehicleInfo;
        }
    }
}
