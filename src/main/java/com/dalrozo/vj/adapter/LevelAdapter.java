/*
 * Shows one row per LevelInfo: a badge chosen from the level number, the experience needed to
 * level up, and the task reward increase. getView inflates vj_item_level only for new rows and
 * caches the three views in a holder kept in the view tag. Layout, view and drawable ids are all
 * looked up by name through ResourceUtil.
 */
package com.dalrozo.vj.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrozo.vj.model.LevelInfo;
import com.dalrozo.vj.utils.ResourceUtil;

import java.util.ArrayList;

public class LevelAdapter extends BaseAdapter {

    private ArrayList<LevelInfo> levels;
    private Context context;

    public LevelAdapter(Context context, ArrayList<LevelInfo> levels) {
        this.context = context;
        // A null list becomes an empty one, so the adapter shows no rows instead of throwing.
        if (levels == null) {
            this.levels = new ArrayList<LevelInfo>();
        } else {
            this.levels = levels;
        }
    }

    @Override
    public int getCount() {
        return levels.size();

    }

    @Override
    public Object getItem(int position) {
        return levels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids follow row order.
        return position;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LevelViewHolder holder;
        // Inflates and looks up views only when no recycled view is given.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    ResourceUtil.getLayoutId(context, "vj_item_level"), null);
            holder = new LevelViewHolder();
            holder.rewardText = (TextView) convertView.findViewById(ResourceUtil.getViewId(
                    context, "exp_reward_percent"));
            holder.expText = (TextView) convertView.findViewById(ResourceUtil.getViewId(context,
                    "exp"));
            holder.headImage = (ImageView) convertView.findViewById(ResourceUtil.getViewId(context,
                    "head"));

            convertView.setTag(holder);

        } else {
            holder = (LevelViewHolder) convertView.getTag();
        }
        LevelInfo level = levels.get(position);

        // getLevel must hold a decimal integer, or parseInt throws. "3" selects vj_lv3. A level
        // outside 1 to 10 sets no image, so a recycled row keeps its earlier badge.
        switch (Integer.parseInt(level.getLevel())) {
            case 1:
                holder.headImage.setImageDrawable(context.getResources()
                        .getDrawable(ResourceUtil.getDrawableId(context, "vj_lv1")));
                break;
            case 2:
                holder.headImage.setImageDrawable(context.getResources()
                        .getDrawable(ResourceUtil.getDrawableId(context, "vj_lv2")));
                break;
            case 3:
                holder.headImage.setImageDrawable(context.getResources()
                        .getDrawable(ResourceUtil.getDrawableId(context, "vj_lv3")));
                break;
            case 4:
                holder.headImage.setImageDrawable(context.getResources()
                        .getDrawable(ResourceUtil.getDrawableId(context, "vj_lv4")));
                break;
            case 5:
                holder.headImage.setImageDrawable(context.getResources()
                        .getDrawable(ResourceUtil.getDrawableId(context, "vj_lv5")));
                break;
            case 6:
                holder.headImage.setImageDrawable(context.getResources()
                        .getDrawable(ResourceUtil.getDrawableId(context, "vj_lv6")));
                break;
            case 7:
                holder.headImage.setImageDrawable(context.getResources()
                        .getDrawable(ResourceUtil.getDrawableId(context, "vj_lv7")));
                break;
            case 8:
                holder.headImage.setImageDrawable(context.getResources()
                        .getDrawable(ResourceUtil.getDrawableId(context, "vj_lv8")));
                break;
            case 9:
                holder.headImage.setImageDrawable(context.getResources()
                        .getDrawable(ResourceUtil.getDrawableId(context, "vj_lv9")));
                break;
            case 10:
                holder.headImage.setImageDrawable(context.getResources()
                        .getDrawable(ResourceUtil.getDrawableId(context, "vj_lv10")));
                break;
        }

        // The experience and reward values are appended to the Chinese labels as given, e.g. exp
        // "100" ends the first text with "100".
        holder.expText.setText("升级条件：经验值满" + level.getExp());
        holder.rewardText.setText("特权：任务收益增加" + level.getRewardPercent());

        return convertView;
    }

    /**
     * Caches the badge and the two text views of one row for reuse across getView calls.
     */
    static class LevelViewHolder {
        public ImageView headImage;
        public TextView expText, rewardText;
    }
}
