/*
 * Backs a list of either income records or withdraw records, chosen by type: 2 selects
 * withdrawItems and any other value selects incomeItems. getCount, getItem and getView all read
 * the list for the current type. updateData replaces both lists and type before
 * notifyDataSetChanged, so the count and the bound rows come from the same list. Each row caches
 * its views in a holder kept in the view tag.
 */
package com.dalrozo.vj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrozo.vj.model.IncomeRecord;
import com.dalrozo.vj.model.WithdrawRecord;
import com.dalrozo.vj.utils.ResourceUtil;

import java.util.ArrayList;

public class IncomeAdapter extends BaseAdapter {

    private ArrayList<IncomeRecord> incomeItems;
    private ArrayList<WithdrawRecord> withdrawItems;
    /**
     * 2 shows withdrawals, 0 shows income with a review state, and other values show income
     * amounts without state.
     */
    private int type;
    private Context context;

    public IncomeAdapter(Context context, ArrayList<IncomeRecord> incomeItems, int type,
                         ArrayList<WithdrawRecord> withdrawItems) {
        this.context = context;
        this.type = type;

        // A null list becomes an empty one, so getCount returns 0 rather than throwing.
        if (incomeItems == null) {
            this.incomeItems = new ArrayList<IncomeRecord>();
        } else {
            this.incomeItems = incomeItems;
        }

        if (withdrawItems == null) {
            this.withdrawItems = new ArrayList<WithdrawRecord>();
        } else {
            this.withdrawItems = withdrawItems;
        }
    }

    public void updateData(ArrayList<IncomeRecord> incomeItems, int type,
                           ArrayList<WithdrawRecord> withdrawItems) {
        this.type = type;
        if (withdrawItems == null) {
            this.withdrawItems = new ArrayList<WithdrawRecord>();
        } else {
            this.withdrawItems = withdrawItems;
        }

        if (incomeItems == null) {
            this.incomeItems = new ArrayList<IncomeRecord>();
        } else {
            this.incomeItems = incomeItems;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return type == 2 ? withdrawItems.size() : incomeItems.size();

    }

    @Override
    public Object getItem(int position) {
        return type == 2 ? withdrawItems.get(position) : incomeItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever updateData replaces the lists.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        IncomeViewHolder holder;
        // Views are looked up once per inflated row; a recycled row reuses the holder from its
        // tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    ResourceUtil.getLayoutId(context, "vj_item_myincome"), null);
            holder = new IncomeViewHolder();
            holder.title = (TextView) convertView.findViewById(ResourceUtil.getViewId(context,
                    "title"));
            holder.time = (TextView) convertView.findViewById(ResourceUtil.getViewId(context,
                    "time"));
            holder.money = (TextView) convertView.findViewById(ResourceUtil.getViewId(context,
                    "money"));
            holder.state = (TextView) convertView.findViewById(ResourceUtil.getViewId(context,
                    "state"));
            holder.expLvPercent = (TextView) convertView.findViewById(ResourceUtil.getViewId(context,
                    "exp_lv_percent"));

            convertView.setTag(holder);
        } else {
            holder = (IncomeViewHolder) convertView.getTag();
        }

        if (type != 2) {

            IncomeRecord item = incomeItems.get(position);

            holder.title.setText(item.getTitle());
            // The percent is hidden for null, "0" or the literal text "null"; otherwise it gets a
            // plus sign, so "5%" shows as "+5%".
            if (item.getExpPercent() != null) {
                if (item.getExpPercent().equals("0"))
                    holder.expLvPercent.setVisibility(View.GONE);
                else if (item.getExpPercent().equals("null"))
                    holder.expLvPercent.setVisibility(View.GONE);
                else {
                    holder.expLvPercent.setVisibility(View.VISIBLE);
                    holder.expLvPercent.setText("+" + item.getExpPercent());
                }
            } else {
                holder.expLvPercent.setVisibility(View.GONE);
            }

            // Type 0 shows "+income" and maps state "0" to pending review and "1" to confirmed,
            // any other state to empty text; other non-2 types hide state and show amount as
            // given.
            if (type == 0) {
                holder.money.setText("+" + item.getIncome());

                holder.state.setVisibility(View.VISIBLE);
                if (item.getState().equals("0"))
                    holder.state.setText("待审核");
                else if (item.getState().equals("1"))
                    holder.state.setText("已确认");
                else
                    holder.state.setText("");
            } else {
                holder.state.setVisibility(View.GONE);
                holder.money.setText(item.getAmount());
            }

            // Keeps the first ten characters, the date part of a "yyyy-MM-dd HH:mm:ss" time; a
            // shorter string makes substring throw.
            holder.time.setText(item.getTime().substring(0, 10));

        } else {
            WithdrawRecord withdraw = withdrawItems.get(position);

            // INVISIBLE keeps the state column's space in withdraw rows, unlike GONE in income
            // rows.
            holder.state.setVisibility(View.INVISIBLE);
            holder.money.setText("+" + withdraw.getAmount());
            holder.title.setText(withdraw.getTitle());
            holder.time.setText(withdraw.getTime().substring(0, 10));
            holder.expLvPercent.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches the five TextViews of one row so getView need not search the layout again.
     */
    static class IncomeViewHolder {
        public TextView title, time, money, state, expLvPercent;
    }
}
