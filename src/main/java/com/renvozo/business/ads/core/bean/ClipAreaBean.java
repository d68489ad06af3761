package com.renvozo.business.ads.core.bean;

/**
 * The area of a picture that may be cut out, parsed from RenderInfoBean.clip_area, in pixels of
 * the picture: left/top corner and size.
 */
public class ClipAreaBean extends BaseBean {

    private static final long serialVersionUID = 3361427190618216723L;

    public int x;
    public int y;
    public int width;
    public int height;
}
