/*
 * Feeds topic subjects to a card banner. The item callback supplies each card's picture URL and
 * handles taps. A tap that passes the 500 ms debounce pauses auto-scroll, records a topic click
 * event with the subject id, and opens the subject detail screen.
 */
package com.renvozo.makeuptry.tryhome.adapter;

import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.bean.Subject;
import com.renvozo.makeupcore.widget.banner.CardBannerAdapter;
import com.renvozo.makeupcore.widget.banner.CardBannerView;
import com.renvozo.makeuptry.stats.TryOnStats;
import com.renvozo.makeuptry.trylist.subject.activity.SubjectDetailActivity;

import java.util.List;

public class SubjectBannerAdapter extends CardBannerAdapter<Subject> {

    public SubjectBannerAdapter(CardBannerView bannerView, List<Subject> data) {
        // Passes the banner view and data to the base adapter with a fixed float factor whose use
        // is decided there.
        super(bannerView, data, 0.88533336f);
    }

    @Override
    public CardBannerAdapter.ItemCallback createItemCallback() {
        return new CardBannerAdapter.ItemCallback() {
            @Override
            public String getImageUrl(int position) {
                // Out-of-range positions and a null list give an empty URL instead of an
                // exception.
                return dataList != null && dataList.size() > position ? dataList.get(position).getPic() : "";
            }

            @Override
            public void onItemClick(int position) {
                if (MTBaseActivity.isFastClick(500L)) {
                    return;
                }

                // The same bounds check as for the image, so a tap on a position with no data does
                // nothing.
                if (dataList != null && dataList.size() > position) {
                    onSubjectClick(dataList.get(position));
                }
            }
        };
    }

    @Override
    public void onPageSelected(int position) {
        // Unlike the callbacks above, this index is not range-checked before get.
        onItemSelected(dataList.get(position), 1);

    }

    private void onItemSelected(Subject subject, int scrollRatio) {

    }

    private void onSubjectClick(Subject data) {
        if (data == null) {
            return;
        }
        // Auto-scroll is paused for 1000 ms so the banner does not move while the detail screen
        // opens.
        bannerView.pauseAutoScroll(1000L);
        TryOnStats.TopicsClickEvent.track("首页", String.valueOf(data.getId()));
        context.startActivity(SubjectDetailActivity.createIntent(context, String.valueOf(data.getId())));
    }

}
