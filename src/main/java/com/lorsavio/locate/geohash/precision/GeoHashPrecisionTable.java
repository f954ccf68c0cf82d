package com.lorsavio.locate.geohash.precision;

import ch.hsr.geohash.BoundingBox;

/**
 * Table of geo hash cell sizes (latitude and longitude, in degrees) for each bit precision.
 */
public class GeoHashPrecisionTable {

    private static final double[] latitudeSizes = new double[64];
    private static final double[] longitudeSizes = new double[64];

    static {
        for (int i = 0; i < latitudeSizes.length; i++) {
            latitudeSizes[i] = latitudeSizeForBits(i);
            longitudeSizes[i] = longitudeSizeForBits(i);
        }
    }

    protected static final double latitudeSizeForBits(int bits) {
        // Integer division makes latitude halve only on every second bit. For example, 5 bits
        // gives 180 / 2^2 = 45 degrees, and longitude gives 360 / 2^3 = 45 degrees.
        return 180 / Math.pow(2, bits / 2);
    }

    protected static final double longitudeSizeForBits(int bits) {
        return 360 / Math.pow(2, (bits + 1) / 2);
    }

    /**
     * @return the highest bit precision whose cell is at least as large as the given box
     */
    public static final int bitPrecisionFor(BoundingBox boundingBox) {
        int precision;
        double boxLatitude = boundingBox.getLatitudeSize(), boxLongitude = boundingBox.getLongitudeSize();

        // Scans down from the finest precision. It stops at 0 even when no cell covers the box, so
        // boxes larger than any cell still get precision 0.
        for (precision = 63; (latitudeSizes[precision] < boxLatitude ||
                longitudeSizes[precision] < boxLongitude) && precision > 0; precision--);

        return precision;
    }
}
