/*
 * Routes ad requests to other ad platforms by placement name. initPlatforms reads platform class
 * names from the all_platforms string array and keeps those carrying an AdPlatform annotation,
 * skipping this class. It creates one instance per platform name that a configured placement uses
 * and maps each placement name to that shared instance. getAdType and the placement-based
 * getAdUnit calls ask the mapped platform for the ad type, then for the unit. Only initPlatforms
 * fills the maps, so init or getAdType must run before getAdUnit by placement can succeed.
 */
package com.renlefen.ads.mix;

import android.content.Context;

import miterio.FeedAd;
import miterio.AdUnit;
import miterio.BaseAdPlatform;
import miterio.AdPlatform;
import miterio.AdConfigLoader;
import miterio.Placement;
import com.xxoxx.play.flashlight.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The overloads that take only an ad type always throw, because this class can only resolve a
 * platform from a placement name.
 */
@AdPlatform(value = "mix")
public class MixAdPlatform extends BaseAdPlatform {

  /**
   * Maps an annotation value to its single instance, so placements on the same platform share it
   * and init runs once per platform.
   */
  private Map<String, BaseAdPlatform> platforms = new HashMap<>();
  /**
   * Maps a placement name to the platform serving it; if a placement name repeats in the config,
   * the last one read wins.
   */
  private Map<String, BaseAdPlatform> placementPlatforms = new HashMap<>();

  @Override
  public void init(Context context) {
    initPlatforms(context);
    for (BaseAdPlatform platform : platforms.values()) {
      platform.init(context);
    }
  }

  @Override
  public int getAdType(Context context, String placementName) {
    BaseAdPlatform platform = findPlatform(context, placementName);
    // An unknown placement gives type 0 here instead of an exception.
    return platform == null ? 0 : platform.getAdType(context, placementName);
  }

  @Override
  public AdUnit getAdUnit(Context context, int adType) {
    throw new RuntimeException("Not supported operation");
  }

  @Override
  public AdUnit getAdUnit(Context context, String placementName) {
    // This uses getPlatform, not findPlatform, so if the maps are still empty every placement
    // counts as undefined and the call throws.
    BaseAdPlatform platform = getPlatform(placementName);
    if (platform == null) {
      throw new RuntimeException("No definition of placement " + placementName);
    }
    return platform.getAdUnit(context, platform.getAdType(context, placementName));
  }

  @Override
  public AdUnit getAdUnit(Context context, String placementName, int layoutId) {
    BaseAdPlatform platform = getPlatform(placementName);
    if (platform == null) {
      throw new RuntimeException("No definition of placement " + placementName);
    }
    return platform.getAdUnit(context, platform.getAdType(context, placementName), layoutId);
  }

  @Override
  public AdUnit getAdUnit(Context context, int adType, int layoutId) {
    throw new RuntimeException("Not supported operation");
  }

  @Override
  public FeedAd getFeedAd(Context context) {
    // 只返回一个FeedAd
    for (BaseAdPlatform platform : platforms.values()) {
      // Returns the first non-null FeedAd; HashMap iteration order decides which platform is asked
      // first.
      FeedAd feedAd = platform.getFeedAd(context);
      if (feedAd != null) {
        return feedAd;
      }
    }
    return null;
  }

  private void initPlatforms(Context context) {
    // An empty map marks "not loaded", which keeps repeated calls from findPlatform cheap; with no
    // placements configured, the maps stay empty and each call reloads.
    if (platforms.size() == 0) {
      Map<String, Class<BaseAdPlatform>> platformClasses = loadPlatformClasses(context);
      AdConfigLoader adConfig = AdConfigLoader.getInstance(context);
      for (Placement placement : adConfig.getPlacements()) {
        Class<BaseAdPlatform> clazz = platformClasses.get(placement.platform);
        if (clazz == null) {
          // Throwing here leaves the entries added so far in the maps, and a non-empty platforms
          // map makes later calls skip loading.
          throw new IllegalArgumentException("Ad platform " + placement.platform + " not found");
        }
        BaseAdPlatform platform = platforms.get(placement.platform);
        if (platform == null) {
          platform = createPlatform(clazz);
          platforms.put(placement.platform, platform);
        }
        placementPlatforms.put(placement.name, platform);
      }
    }
  }

  private Map<String, Class<BaseAdPlatform>> loadPlatformClasses(Context context) {
    Map<String, Class<BaseAdPlatform>> ret = new HashMap<>();
    String[] platformClassNames =
        context.getResources().getStringArray(R.array.all_platforms);
    for (String className : platformClassNames) {
      try {
        Class<?> platformClazz = Class.forName(className);
        if (!BaseAdPlatform.class.isAssignableFrom(platformClazz)) {
          throw new RuntimeException(platformClazz + " is not an ad platform");
        }
        // The resource array may list this class; skipping it means it never creates an instance
        // of itself.
        if (MixAdPlatform.class.isAssignableFrom(platformClazz)) {
          continue; // Self
        }
        AdPlatform anno =
            platformClazz.getAnnotation(AdPlatform.class);
        if (anno == null) {
          throw new RuntimeException("Platform name not specified: " + className);
        }
        // If two classes share an annotation value, the later one in the array wins; the
        // isAssignableFrom check above backs the cast.
        ret.put(anno.value(), (Class<BaseAdPlatform>) platformClazz);
      } catch (ClassNotFoundException e) {
        throw new RuntimeException(className + " not found");
      }
    }
    return ret;
  }

  private BaseAdPlatform createPlatform(Class<BaseAdPlatform> clazz) {
    try {
      // This needs an accessible no-argument constructor; both reflective failures are wrapped
      // with the class name in the message.
      return clazz.newInstance();
    } catch (InstantiationException e) {
      throw new RuntimeException("Create AD platform " + clazz + " failed", e);
    } catch (IllegalAccessException e) {
      throw new RuntimeException("Create AD platform " + clazz + " failed", e);
    }
  }

  private BaseAdPlatform findPlatform(Context context, String placementName) {
    initPlatforms(context);
    return getPlatform(placementName);
  }

  private BaseAdPlatform getPlatform(String placementName) {
    return placementPlatforms.get(placementName);
  }
}
