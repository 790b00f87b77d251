package app.adapters;

import android.view.View;

import com.sellador.mobile.app.models.Topic;


final public class TopicClickListener implements View.OnClickListener {
    public final TopicAdapter adapter;
    public final Topic topic;
    public final int position;

    public TopicClickListener(TopicAdapter adapter, Topic topic, int position) {
        this.adapter = adapter;
        this.topic = topic;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        View.OnClickListener itemClickListener = adapter.itemClickListener;
        if (itemClickListener != null) {
            // A set listener replaces the toggle entirely, so the topic's selection is left
            // unchanged.
            itemClickListener.onClick(view);
        } else {
            // Without a listener set, a click toggles the topic's selection
            topic.setSelected(!Boolean.TRUE.equals(topic.getSelected()));
            // Handed on as a tap on the checkbox is, so the "all" row and the topics stay in step.
            if (adapter.getSelectionListener() != null) adapter.getSelectionListener().invoke(Boolean.TRUE.equals(topic.getSelected()));
            // Uses the position captured at bind time to redraw just that row.
            adapter.notifyItemChanged(position);
        }
    }
}
