/*
 * Adapter for the message rows of a SwipeListView. Each row is a horizontal LinearLayout whose
 * content fills the list width, with a delete button of mRightWidth pixels beyond its right edge.
 * The list reveals the button by scrolling the row. Views are reused through a ViewHolder stored
 * in the tag. A delete tap only forwards the row position to the registered listener and leaves
 * the list unchanged.
 */
package com.branevo.wisdom.view.swipe;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branevo.wisdom.R;
import com.branevo.wisdom.jbean.MessageBean;
import com.branevo.wisdom.util.ZagjUtil;

import java.util.List;

/**
 * @ClassName: SwipeMessage
 * @Description:消息列表的适配器, 配合 SwipeListView 左滑删除
 */

public class SwipeMessage extends BaseAdapter {
    private Context mContext;
    /**
     * The caller's list is held by reference, so notifyDataSetChanged is needed after the caller
     * changes it.
     */
    private List<MessageBean> mList;
    /** 删除按钮宽度, px */
    private int mRightWidth;
    private onRightItemClickListener mListener;

    public SwipeMessage(Context context, List<MessageBean> list, int rightWidth) {
        this.mContext = context;
        this.mList = list;
        // SwipeListView scrolls a row by its own getRightViewWidth. A different value here leaves
        // the button offset from the opened gap.
        this.mRightWidth = rightWidth;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public MessageBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not tied to a particular message.
        return position;
    }

    class ViewHolder {
        LinearLayout llContent;
        TextView tvMessage, tvType, tvTime, tvSn;
        TextView tvDelete;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The row is inflated without a parent, so the XML root layout params are not applied.
            // The layout params set below supply the widths.
            convertView = View.inflate(mContext, R.layout.item_swipe_message, null);
            holder = new ViewHolder();
            holder.llContent = (LinearLayout) convertView.findViewById(R.id.ll_content);
            holder.tvMessage = (TextView) convertView.findViewById(R.id.tv_message);
            holder.tvType = (TextView) convertView.findViewById(R.id.tv_type);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tvSn = (TextView) convertView.findViewById(R.id.tv_sn);
            holder.tvDelete = (TextView) convertView.findViewById(R.id.tv_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // 复用的行可能还是滑开的
            convertView.scrollTo(0, 0);
        }
        // 内容占满列表宽度, 删除按钮排在右侧屏幕外
        holder.llContent.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // This is reapplied on every bind, so reused rows also get the current button width.
        holder.tvDelete.setLayoutParams(new LinearLayout.LayoutParams(
                mRightWidth, LinearLayout.LayoutParams.MATCH_PARENT));

        MessageBean bean = getItem(position);
        holder.tvMessage.setText(bean.getMessage());
        holder.tvType.setText(bean.getType());
        // The 14-digit time is shown reformatted, or as it came if it does not parse.
        holder.tvTime.setText(ZagjUtil.formatData(bean.getCurrent_time14()));
        // A null sn prints as "null" after the label.
        holder.tvSn.setText("设备号:" + bean.getSn());
        // Each bind installs a new listener holding this call's position, so a recycled view
        // reports the row it currently shows.
        holder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, tapping delete has no effect.
                if (mListener != null) {
                    mListener.onRightItemClick(view, position);
                }
            }
        });
        return convertView;
    }

    public void setOnRightItemClickListener(onRightItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * 点击删除按钮, position 为该行位置
     */
    public interface onRightItemClickListener {
        void onRightItemClick(View v, int position);
    }
}
