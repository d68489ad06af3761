/*
 * Shows a chat list in which each ChatBean's type selects one of four row layouts.
 * onCreateViewHolder maps TYPE_ANSWER, TYPE_REPORT and TYPE_TIME to their own holders and sends
 * any other type to the normal row. onBindViewHolder then dispatches on the holder's class to the
 * matching bind method, reading the bean at that position from the base adapter's list. Only
 * report rows react to taps, handing the item and its current position to the listener set through
 * setOnItemClickListener.
 */
package com.renvozo.makeupassistant.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.makeupassistant.AppResources;
import com.renvozo.makeupassistant.bean.ChatBean;
import com.renvozo.makeupcore.util.ChecksumUtil;

public class ChatListAdapter extends BaseAssistantAdapter<ChatBean, RecyclerView.ViewHolder> {

    /**
     * Stays null until setOnItemClickListener is called; report rows check for null on every tap,
     * so taps before then are ignored.
     */
    private OnItemClickListener itemClickListener;

    public ChatListAdapter(Context context) {
        super(context);
    }

    private void bindAnswer(AnswerViewHolder holder, ChatBean bean, int position) {
        holder.answerView.setText(bean.getMessage());
    }

    private void bindTime(TimeViewHolder holder, ChatBean bean, int position) {
        // Time rows need a String message, because any other message type throws
        // ClassCastException here.
        String time = (String) bean.getMessage();
        holder.timeView.setText(time);
    }

    private void bindNormal(NormalViewHolder holder, ChatBean bean, int position) {
        holder.messageView.setText(bean.getMessage());
    }

    private void bindReport(ReportViewHolder holder, ChatBean bean, int position) {
        // The report message is a string that ChecksumUtil.toInt converts, and the result is used
        // as the drawable resource id for the icon.
        holder.reportIconView.setImageResource(ChecksumUtil.toInt((String) bean.getMessage()));
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // The bean's own type is passed back to onCreateViewHolder as viewType. Values other than
        // the three constants there produce a normal row.
        return items.get(position).getType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ChatBean bean = items.get(position);
        // Each holder class extends RecyclerView.ViewHolder directly and none extends another, so
        // the order of these checks does not change which bind method runs.
        if (holder instanceof TimeViewHolder) bindTime((TimeViewHolder) holder, bean, position);
        else if (holder instanceof ReportViewHolder)
            bindReport((ReportViewHolder) holder, bean, position);
        else if (holder instanceof AnswerViewHolder)
            bindAnswer((AnswerViewHolder) holder, bean, position);
        else if (holder instanceof NormalViewHolder)
            bindNormal((NormalViewHolder) holder, bean, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case ChatBean.TYPE_ANSWER:
                holder = new AnswerViewHolder(inflater.inflate(AppResources.LayoutIds.assistant_home_chat_answer_item, parent, false));
                break;
            case ChatBean.TYPE_REPORT:
                holder = new ReportViewHolder(inflater.inflate(AppResources.LayoutIds.assistant_home_chat_report_item, parent, false));
                break;
            case ChatBean.TYPE_TIME:
                holder = new TimeViewHolder(inflater.inflate(AppResources.LayoutIds.assistant_home_chat_time_item, parent, false));
                break;
            // Covers TYPE_NORMAL-style messages and any unrecognised type alike.
            default:
                holder = new NormalViewHolder(inflater.inflate(AppResources.LayoutIds.assistant_home_chat_normal_item, parent, false));
        }
        return holder;
    }

    /**
     * Time separator row with a single text view, filled from the bean's message.
     */
    public class TimeViewHolder extends RecyclerView.ViewHolder {
        private TextView timeView;

        public TimeViewHolder(View itemView) {
            super(itemView);
            timeView = itemView.findViewById(AppResources.ViewIds.assistant_home_chat_time_tv);
        }
    }

    //报告
    public class ReportViewHolder extends RecyclerView.ViewHolder {
        public ImageView reportIconView;
        public ImageView avatarView;

        public ReportViewHolder(View itemView) {
            super(itemView);
            reportIconView = itemView.findViewById(AppResources.ViewIds.assistant_home_chat_report_iv);

            avatarView = itemView.findViewById(AppResources.ViewIds.assistant_home_avatar_iv);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // The position is read at tap time, not captured at bind time, so it stays
                        // correct after later inserts. It is NO_POSITION while the row is being
                        // removed or is not yet laid out.
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            // items belongs to the enclosing adapter, so the listener receives the
                            // bean that is in the list at tap time.
                            itemClickListener.onItemClick(items.get(position), position);
                        }
                    }
                }
            });
        }
    }

    public class AnswerViewHolder extends RecyclerView.ViewHolder {
        public TextView answerView;

        public AnswerViewHolder(View itemView) {
            super(itemView);
            answerView = itemView.findViewById(AppResources.ViewIds.assistant_home_chat_answer_msg_tv);
        }
    }

    public class NormalViewHolder extends RecyclerView.ViewHolder {
        public TextView messageView;
        public ImageView avatarView;

        public NormalViewHolder(View itemView) {
            super(itemView);
            messageView = itemView.findViewById(AppResources.ViewIds.assistant_home_chat_normal_msg_tv);
            avatarView = itemView.findViewById(AppResources.ViewIds.assistant_home_avatar_iv);
        }
    }

    /**
     * Implemented by the screen that shows the chat. It is called only for report rows.
     */
    public interface OnItemClickListener {
        void onItemClick(ChatBean chatBean, int position);
    }
}
