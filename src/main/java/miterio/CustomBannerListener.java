/*
 * Empty callback type for custom banner adapters.
 */
package miterio;

@Deprecated
public interface CustomBannerListener {

}
