package app.subject;

import app.observable.EventSource;
import app.types.ResultListener;

/**
 * A bridge linking a consumer and a observable that belong together without any explicit relationship.
 *
 * @param <T> The data type handled by this subject.
 */
public abstract class Subject<T> extends EventSource<T> implements ResultListener<T> {

}
