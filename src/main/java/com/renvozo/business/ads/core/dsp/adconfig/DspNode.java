/*
 * One DSP entry in a position's config: a class path, a list of DOM nodes carried as bundle data,
 * and a render DSP name. The fields are public, so the getter and setter are only one way to reach
 * renderDspName.
 */
package com.renvozo.business.ads.core.dsp.adconfig;

import java.io.Serializable;
import java.util.ArrayList;

import org.w3c.dom.Node;

public final class DspNode implements Serializable, Cloneable {

    private static final long serialVersionUID = 4012537707056106618L;

    /**
     * DSP类路径
     */
    public String dspClassPath;

    /**
     * bundle数据
     */
    public ArrayList<Node> bundle = new ArrayList<>();

    /**
     * render DSP name
     */
    public String renderDspName;

    @Override
    public String toString() {
        return "MtbDspNode{" +
                "dspName='" + dspClassPath + '\'' +
                ", bundle=" + bundle.toString() +
                "renderDspName='" + renderDspName +
                '}';
    }

    @Override
    public DspNode clone() throws CloneNotSupportedException {
        DspNode node = (DspNode) super.clone();
        node.dspClassPath = this.dspClassPath;
        // Copies the list but not the DOM nodes, so both copies share the node objects;
        // renderDspName is carried over by super.clone.
        node.bundle = (ArrayList<Node>) bundle.clone();
        return node;
    }

    /**
     * 获取render DSP name
     * @return render DSP name
     */
    public String getRenderDspName() {
        return renderDspName;
    }

    /**
     * 设置render DSP name
     * @param renderDspName render DSP name
     */
    public void setRenderDspName(String renderDspName) {
        this.renderDspName = renderDspName;
    }

}
