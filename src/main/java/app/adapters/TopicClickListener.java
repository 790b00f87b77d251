package app.adapters;

import android.view.View;

import com.sellador.mobile.app.models.Topic;

import da.l_2;

final public class TopicClickListener implements View.OnClickListener {
    public final TopicAdapter adapter;
    public final Topic topic;
    public final int position;

    public TopicClickListener(TopicAdapter topicAdapter, Topic topic, int n) {
        this.adapter = topicAdapter;
        this.topic = topic;
        this.position = n;
    }

    @Override
    public final void onClick(View view) {
        TopicAdapter adapter = this.adapter;
        Topic topic = this.topic;
        int position = this.position;
        l_2.f("this$0", adapter);
        l_2.f("$item", topic);
        View.OnClickListener itemClickListener = adapter.itemClickListener;
        if (itemClickListener != null) {
            // A set listener replaces the toggle entirely, so the topic's selection is left
            // unchanged.
            itemClickListener.onClick(view);
        } else {
            // Without a listener set, a click toggles the topic's selection
            topic.setSelected(!l_2.a(topic.getSelected(), Boolean.TRUE));
            // Uses the position captured at bind time to redraw just that row.
            adapter.notifyItemChanged(position);
        }
    }
}
