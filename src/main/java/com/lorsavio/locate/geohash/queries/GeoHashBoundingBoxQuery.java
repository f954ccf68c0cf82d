package com.lorsavio.locate.geohash.queries;

import ch.hsr.geohash.BoundingBox;
import ch.hsr.geohash.GeoHash;
import ch.hsr.geohash.WGS84Point;
import com.lorsavio.locate.geohash.precision.GeoHashPrecisionTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A collection of geohashes that may be used for searching for points inside a {@link BoundingBox}.
 */
public class GeoHashBoundingBoxQuery implements Serializable {

    private static final long serialVersionUID = 9223256928940522683L;

    private BoundingBox boundingBox;
    private List<GeoHash> searchHashes = new ArrayList<GeoHash>(4);

    /**
     * Constructs a new {@code GeoHashBoundingBoxQuery}.
     *
     * @param boundingBox
     */
    public GeoHashBoundingBoxQuery(BoundingBox boundingBox) {
        // Calculate the number of geohash bits that we will use for the searches.
        int bitPrecision = GeoHashPrecisionTable.bitPrecisionFor(boundingBox);
        // The center cell uses the precision whose cell is at least as large as the box, so the
        // box can span at most that cell and its neighbours.
        WGS84Point center = boundingBox.getCenterPoint();
        GeoHash centerHash = GeoHash.withBitPrecision(center.getLatitude(), center.getLongitude(), bitPrecision);

        // If both corners fall in the center cell, the whole box lies inside it and one hash is
        // enough.
        if (containsBox(centerHash, boundingBox)) {
            // just need the center hash
            addHash(centerHash);
        } else {
            // Otherwise the box crosses cell edges, and only neighbours that intersect it are
            // added.
            addHashAndAdjacent(centerHash, boundingBox);
        }
    }

    private void addHash(GeoHash hash) {
        // This field is the union of the added hash cells, not the requested box. The first hash
        // seeds it and later hashes expand it.
        if (this.boundingBox == null) {
            this.boundingBox = new BoundingBox(hash.getBoundingBox());
        } else {
            this.boundingBox.expandToInclude(hash.getBoundingBox());
        }
        this.searchHashes.add(hash);
    }

    private void addHashAndAdjacent(GeoHash centerHash, BoundingBox boundingBox) {
        addHash(centerHash);
        for (GeoHash hash : centerHash.getAdjacent()) {
            // The contains check keeps duplicates out of the list when two neighbours compare
            // equal.
            if (hash.getBoundingBox().intersects(boundingBox) && !this.searchHashes.contains(hash)) {
                addHash(hash);
            }
        }
    }

    private boolean containsBox(GeoHash hash, BoundingBox boundingBox) {
        return hash.contains(boundingBox.getUpperLeft()) && hash.contains(boundingBox.getLowerRight());
    }

    /**
     * @param hash
     * @return true if the provided hash is completely within this hash's search boundaries.
     */
    public boolean contains(GeoHash hash) {
        // Matches when the hash lies within any one search hash; an empty list gives false.
        for (GeoHash searchHash : this.searchHashes) {
            if (hash.within(searchHash)) {
                return true;
            }
        }
        return false;
    }


    /**
     * @return the searchHashes
     */
    public List<GeoHash> getSearchHashes() {
        // Returns the live list, so changes made by a caller affect contains.
        return this.searchHashes;
    }

    /**
     * Gets the {@code WKT String} representation of the {@code BoundingBox} enclosing all of the {@code GeoHashes} returned by this query.
     *
     * @return
     */
    public String getWktBox() {
        // The WKT BOX lists longitude before latitude, with the minimum corner first.
        return "BOX(" + this.boundingBox.getMinLon() + " " + this.boundingBox.getMinLat() + "," + this.boundingBox.getMaxLon() + " " + this.boundingBox.getMaxLat() + ")";
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        for (GeoHash searchHash : this.searchHashes) {
            builder.append(searchHash).append("\n");
        }
        return builder.toString();
    }

    /**
     * Interpolates the {@link WGS84Point} to a {@link GeoHash} with max bit precision and determines if it is contained within this query's search hashes.
     *
     * @param reportedWGS84Point
     * @return
     */
    public boolean contains(WGS84Point reportedWGS84Point) {
        // 64 bits is the finest precision, so the point's hash is never coarser than any search
        // hash.
        GeoHash hashToRoundMaxPrecision = GeoHash.withBitPrecision(reportedWGS84Point.getLatitude(), reportedWGS84Point.getLongitude(), 64);
        return contains(hashToRoundMaxPrecision);
    }
}
