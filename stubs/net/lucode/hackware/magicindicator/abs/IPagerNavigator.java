// Stand-in for the MagicIndicator library (net.lucode.hackware.magicindicator), which no registry
// this build uses serves: the navigator that a MagicIndicator shows and drives.
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** Called when the navigator becomes the indicator's navigator. */
    void onAttachToMagicIndicator();

    /** Called when another navigator replaces it. */
    void onDetachFromMagicIndicator();

    /** The pages changed; navigators that show one item per page rebuild them. */
    default void notifyDataSetChanged() {
    }
}
