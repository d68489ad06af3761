// Stand-in for the MagicIndicator library (net.lucode.hackware.magicindicator), which no registry
// this build uses serves: the mark under the selected title.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

public interface IPagerIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** Where the titles are, once the navigator has laid them out. */
    void onPositionDataProvide(List<PositionData> dataList);
}
