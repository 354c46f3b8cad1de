/*
 * Caches a rank row's icon, name and count views so StarRankAdapter need not call findViewById
 * each time it binds a row.
 */
package com.galmeto.meshow.room;

import android.widget.ImageView;
import android.widget.TextView;

/** 礼物ViewHolder
 */

final class StarRankViewHolder {

    ImageView giftIcon;

    TextView giftName;

    TextView giftCountNeed;

    StarRankViewHolder(StarRankAdapter adapter){}

}
