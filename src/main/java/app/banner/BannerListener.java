package app.banner;

/**
 * Hears the promo banner's button.
 */
public interface BannerListener {
    /** The banner's button ("Discover …") was pressed. */
    void onBannerTapped();
}
