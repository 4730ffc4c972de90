package miterio;

/**
 * An item of the lock screen's banner; the app supplies the list (BaseApplication.getBannerItems).
 */
public class BannerItem {
}
