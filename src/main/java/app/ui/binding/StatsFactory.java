package app.ui.binding;

/**
 * Each get() resolves all five providers and builds a new Summary; nothing is cached.
 */
public final class StatsFactory implements di.ObjectFactory {
  public final Object progressProvider;

  public final Object scoresProvider;

  public final Object settingsProvider;

  public final Object topicsProvider;

  public final Object attemptsProvider;

  public StatsFactory(Object scoresProvider, Object attemptsProvider, Object topicsProvider,
      Object progressProvider, Object settingsProvider) {
    this.scoresProvider = scoresProvider;
    this.attemptsProvider = attemptsProvider;
    this.topicsProvider = topicsProvider;
    this.progressProvider = progressProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public Object get() {
    score.ScoreSource scores = (score.ScoreSource) ((inject.ObjectSource) scoresProvider).get();
    score.ScoreSource attempts = (score.ScoreSource) ((inject.ObjectSource) attemptsProvider).get();
    product.ProductTask productTopicTask = (product.ProductTask) ((inject.ObjectSource) topicsProvider).get();
    // Going by the casts, progressProvider supplies the TopicTask and settingsProvider the
    // SubtopicTask. A provider of the wrong type fails here with ClassCastException.
    task.TopicTask summaryTopicTask = (task.TopicTask) ((inject.ObjectSource) progressProvider).get();
    task.SubtopicTask summarySubtopicTask = (task.SubtopicTask) ((inject.ObjectSource) settingsProvider).get();
    return new summary.Summary(scores, attempts, productTopicTask,
        summaryTopicTask, summarySubtopicTask);
  }
}
