package com.rallevel.christmasphotoframe2019.entity;

/**
 * Placement of the photo slot inside a frame.
 */
public class Resize {

    /**
     * Left, top, width and height of the slot, each a percentage of the frame's size.
     */
    public static class DataEntity {
        private final double x;
        private final double y;
        private final double w;
        private final double h;

        public DataEntity(double x, double y, double w, double h) {
            this.x = x;
            this.y = y;
            this.w = w;
            this.h = h;
        }

        public double getX() {
            return x;
        }

        public double getY() {
            return y;
        }

        public double getW() {
            return w;
        }

        public double getH() {
            return h;
        }
    }
}
