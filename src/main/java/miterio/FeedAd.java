package miterio;

/**
 * An ad shown among the items of a list. No platform of this app serves one, so
 * BaseAdPlatform.getFeedAd gives null.
 */
public interface FeedAd {
}
