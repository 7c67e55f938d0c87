/*
 * Immutable pairing of an ad's data with its type code, its requested size and the slot it was
 * asked for; the nested Slot carries only the slot id.
 */
package model;

public class AdItem {

    private final AdInfo adInfo;
    private final int adType;
    private final int width;
    private final int height;
    private final Slot slot;

    public AdItem(AdInfo adInfo, int adType, int width, int height, Slot slot) {
        this.adInfo = adInfo;
        this.adType = adType;
        this.width = width;
        this.height = height;
        this.slot = slot;
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }

    public int getAdType() {
        return adType;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Both sides must be positive: 300 by 200 has a size, while 300 by 0 does not, and neither
     * does a negative side.
     */
    public boolean hasSize() {
        return width > 0 && height > 0;
    }

    public Slot getSlot() {
        return slot;
    }

    /** The slot an ad was asked for. */
    public static class Slot {

        public final String id;

        public Slot(String id) {
            this.id = id;
        }
    }
}
