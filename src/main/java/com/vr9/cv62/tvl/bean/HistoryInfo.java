package com.vr9.cv62.tvl.bean;

import org.litepal.crud.LitePalSupport;

/**
 * One beat of the Beats strip: its tone (2 stress, 1 bass, other none) and its position as text.
 */
public class HistoryInfo extends LitePalSupport {
    private int tone;
    private String num;

    public int getTone() {
        return tone;
    }

    public void setTone(int tone) {
        this.tone = tone;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
