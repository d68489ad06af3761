package com.renvozo.makeupcore.userguide.step;

import com.renvozo.makeupcore.userguide.core.GuideComponent;

/** One step of a {@link com.renvozo.makeupcore.userguide.widget.UserGuide}: a guide component. */
public interface UserGuideStep extends GuideComponent {
}
