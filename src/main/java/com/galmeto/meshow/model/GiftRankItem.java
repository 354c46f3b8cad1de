package com.galmeto.meshow.model;

/** 周星礼物排行
 */

public class GiftRankItem {

    public String iconUrl;

    public String name;

    /** The actor's rank for this gift this week; 0 or less when unranked. */
    public int rank;

    public long count;

    /** How many more gifts reach the next rank; 0 or less when none are needed. */
    public long countNeed;
}
