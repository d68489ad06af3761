package com.renvozo.business.ads.core.view.viewpager;

/**
 * The carousel's page indicator; the carousel draws its dots itself and only drops this on
 * clearing.
 */
final class PageIndicator {
}
