/*
 * Finds the point reached by travelling a given distance along a given bearing in degrees from a
 * start point on the ellipsoid, using the Vincenty direct formulae. It first derives the reduced
 * latitude and azimuth terms. It then refines sigma, the angular distance on the auxiliary sphere,
 * by fixed-point iteration. The final latitude and longitude are built from the settled sigma
 * terms, and the longitude is wrapped back toward -180..180. Each call is self-contained and
 * shares no state.
 */
package com.lorsavio.locate.geohash.precision;

import ch.hsr.geohash.WGS84Point;

/**
 * Calculates a destination point from a given start point using the oblate spheroid modified Vincenty destination point algorithm.
 */
public class VincentyDestination {

    public static WGS84Point destinationPoint(final WGS84Point start, double direction, double distance) {
        // Both 0 and 360 pass this check; any value below 0 or above 360 throws.
        if (direction < 0.0 || direction > 360.0) {
            throw new IllegalArgumentException("direction must be in (0,360)");
        }

        // degrees to radians factor
        final double toRadians = 0.0174532925199433;
        // flattening and (1 - flattening)
        final double f = 0.0033528106647474805;
        final double f_ = 0.9966471893352525;

        double radianDirection = direction * toRadians;
        double sinDirection = Math.sin(radianDirection);
        double cosDirection = Math.cos(radianDirection);

        // reduced latitude
        double tanU1 = f_ * Math.tan(start.getLatitude() * toRadians);
        double cosU1 = 1.0 / Math.sqrt(tanU1 * tanU1 + 1.0);
        double sinU1 = tanU1 * cosU1;
        // sigma1 is the angular distance on the auxiliary sphere from the equator to the start
        // point along the path.
        double sigma1 = Math.atan2(tanU1, cosDirection);

        // Worked case: heading 90 from the equator gives sinAlpha 1 and cosSqAlpha 0, so u2 and B
        // become 0 and A becomes 1.
        double sinAlpha = cosU1 * sinDirection;
        double sinSqAlpha = sinAlpha * sinAlpha;
        double cosSqAlpha = 1.0 - sinSqAlpha;

        // (a^2 - b^2) * cos^2(alpha) / b^2
        double u2 = 2.723316066819453E11 * cosSqAlpha / 4.0408299984087055E13;
        double B = u2 / 1024.0 * (u2 * ((74.0 - 47.0 * u2) * u2 - 128.0) + 256.0);
        double A = u2 / 16384.0 * (((320.0 - 175.0 * u2) * u2 - 768.0) * u2 + 4096.0) + 1.0;

        // distance / (polar radius * A)
        double sigmaStart = distance / (A * 6.3567523142E06);
        double sigma = sigmaStart;
        // Seeded with 2π so the loop body runs at least once for ordinary distances; sinSigma,
        // cosSigma and cos2Sigma_m get their real values only inside it.
        double sigmaPrev = 6.283185307179586;
        double sinSigma = 0.0;
        double cosSigma = 0.0;
        double cos2Sigma_m = 0.0;

        // iterate until no significant change in sigma
        while (Math.abs(sigma - sigmaPrev) > 1e-12) {
            cos2Sigma_m = Math.cos(sigma1 * 2.0 + sigma);
            sinSigma = Math.sin(sigma);
            cosSigma = Math.cos(sigma);
            sigmaPrev = sigma;
            // With B at 0, as in the equator case, sigma stays equal to sigmaStart after one pass,
            // and the loop stops at the next check.
            sigma = sigmaStart + B * sinSigma * (cos2Sigma_m + B / 4.0 * ((2.0 * cos2Sigma_m * cos2Sigma_m - 1.0) * cosSigma
                    - B / 6.0 * cos2Sigma_m * (sinSigma * 4.0 * sinSigma - 3.0) * (4.0 * cos2Sigma_m * cos2Sigma_m - 3.0)));
        }

        // calculate destination coordinates
        double sinU1SinSigma = sinU1 * sinSigma;
        double cosU1CosSigma = cosU1 * cosSigma;
        double tmp = sinU1SinSigma - cosU1CosSigma * cosDirection;
        double lat = Math.atan2(sinU1 * cosSigma + cosU1 * sinSigma * cosDirection, f_ * Math.sqrt(sinSqAlpha + tmp * tmp));
        double lambda2 = Math.atan2(sinDirection * sinSigma, cosU1CosSigma - sinU1SinSigma * cosDirection);
        double C = 0.00020955066654671753 * cosSqAlpha * ((4.0 - cosSqAlpha * 3.0) * f + 4.0);

        lat = lat / toRadians;
        // In the equator case lambda2 equals sigma and C is 0, so the longitude gain in radians is
        // sigma times (1 - f), which is distance times (1 - f) over the polar radius.
        double lon = start.getLongitude() + (lambda2 - (1.0 - C) * f * sinAlpha
                * (sigma + sinSigma * C * (cos2Sigma_m + C * cosSigma * (2.0 * cos2Sigma_m * cos2Sigma_m - 1.0)))) / toRadians;

        // Each check wraps only once, so the result lands in -180..180 only when the raw value is
        // within one turn of that range.
        if (lon > 180D) {
            lon = lon - 360D;
        } // -360 <= lon <= +360

        if (lon < -180D) {
            lon = lon + 360D;
        } // both directions

        return new WGS84Point(lat, lon);
    }
}
