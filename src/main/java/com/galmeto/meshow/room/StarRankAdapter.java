/*
 * List adapter that renders RoomStarRankActivity.rankList, one row per GiftRankItem, and reads the
 * list from the activity on every call. getView reuses rows through a StarRankViewHolder stored in
 * the view tag. It fills in the gift icon through the activity's imageLoader, the name with an
 * optional rank suffix, and a count line built from string resources.
 */
package com.galmeto.meshow.room;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.model.GiftRankItem;

final class StarRankAdapter extends BaseAdapter {

    private RoomStarRankActivity activity;

    StarRankAdapter(RoomStarRankActivity activity){
        this.activity = activity;
    }
    public final int getCount() {
        return activity.rankList.size();
    }

    /**
     * Returns the position itself, not the GiftRankItem; callers that need the item must read
     * rankList.
     */
    public final Object getItem(int position) {
        return position;
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View view, ViewGroup parent) {
        StarRankViewHolder holder = null;
        // A new row is inflated only when no recycled view is passed in; otherwise the holder
        // comes from the view's tag.
        if(view == null){
            view = LayoutInflater.from(activity).inflate(R.layout.kk_room_star_rank_item, null);
            holder = new StarRankViewHolder(this);
            holder.giftIcon = (ImageView) view.findViewById(R.id.gift_icon);
            holder.giftCountNeed = (TextView) view.findViewById(R.id.gift_count_need);
            holder.giftName = (TextView) view.findViewById(R.id.gift_name_rank);
            view.setTag(holder);
        }else{
            holder = (StarRankViewHolder) view.getTag();
        }

        GiftRankItem rankItem = activity.rankList.get(position);
        if(null != rankItem){
            if(!TextUtils.isEmpty(rankItem.iconUrl)){
                activity.imageLoader.setDefaultImage(R.drawable.kk_gift_default);
                activity.imageLoader.display(rankItem.iconUrl, holder.giftIcon);
            }else{
                // An empty URL shows the default drawable directly, which also clears any picture
                // left in a recycled row.
                holder.giftIcon.setImageResource(R.drawable.kk_gift_default);
            }

            String lName = "";
            if(!TextUtils.isEmpty(rankItem.name)){
                lName = rankItem.name;
            }

            String rank = "";
            // The rank is appended only when positive; for example, name "Rose" with rank 3
            // becomes "Rose" + prefix + "3", while rank 0 leaves the name unchanged.
            if(0 < rankItem.rank){
                String pre = activity.getString(R.string.kk_room_week_rank_pre);
                rank = pre + rankItem.rank;
                lName = lName + rank;
            }
            holder.giftName.setText(lName);

            String lCountNeedStr = "";

            // A zero count leaves the line empty. With count 5 and countNeed 2 the text is
            // countPre+5+countEnd+needPre+2+needEnd, and with countNeed 0 it is
            // countPre+5+needEnd.
            if(rankItem.count > 0){
                String countStr = activity.getString(R.string.kk_room_week_count_str_pre)
                        + rankItem.count;

                if(rankItem.countNeed > 0){
                    String countStrEnd = activity.getString(R.string.kk_room_week_count_str_end);
                    String needStr = activity.getString(R.string.kk_room_week_need_str_pre)
                            + rankItem.countNeed;
                    String needStrEnd = activity.getString(R.string.kk_room_week_need_str_end);
                    lCountNeedStr = countStr + countStrEnd + needStr + needStrEnd;

                }else{
                    String needStrEnd = activity.getString(R.string.kk_room_week_need_str_end);
                    lCountNeedStr = countStr + needStrEnd;
                }
            }
            // Text is set on every bind, even when empty, so recycled rows do not keep an earlier
            // item's line.
            holder.giftCountNeed.setText(lCountNeedStr);
        }

        return view;
    }
}
