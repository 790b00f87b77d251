package app.subject;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;

/**
 * A bridge linking a consumer and a observable that belong together without any explicit relationship.
 *
 * @param <T> The data type handled by this subject.
 */
public abstract class Subject<T> extends Observable<T> implements Consumer<T> {

}
