/*
 * Holds the targeting data for one ad request, all stored once by the constructor into final
 * fields.
 */
package miterio;

import android.location.Location;

import java.util.Date;
import java.util.Set;

/**
 * General ad request information passed to mediation adapters.
 */
@Deprecated
public class AdRequestInfo {
  private final Date birthday;
  private final AdRequestOptions.Gender gender;
  /**
   * The set is kept by reference, so later changes made by the caller show through.
   */
  private final Set<String> keywords;
  private final boolean testMode;
  private final Location location;


  public AdRequestInfo(Date birthday, AdRequestOptions.Gender gender, Set<String> keywords, boolean testMode,
                       Location location) {
    this.birthday = birthday;
    this.gender = gender;
    this.keywords = keywords;
    this.testMode = testMode;
    this.location = location;
  }
}
