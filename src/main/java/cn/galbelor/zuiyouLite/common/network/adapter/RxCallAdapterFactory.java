/*
 * Lets Retrofit services return rx.Observable. Each subscription runs the call once: the raw
 * response or the failure goes to the ResponseCallback first, then a successful body is emitted and
 * the stream completes. With a scheduler the call is subscribed on it; with null it runs on the
 * subscribing thread, so the result is there when subscribe returns.
 */
package cn.galbelor.zuiyouLite.common.network.adapter;

import cn.galbelor.zuiyouLite.common.network.ResponseCallback;
import cn.galbelor.zuiyouLite.common.network.custom.exception.ClientErrorException;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Response;
import retrofit2.Retrofit;
import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;

/**
 * One factory holds the scheduler and the ResponseCallback, and every adapter it returns shares
 * both, so each Observable-returning service method reports to the same callback.
 */
public class RxCallAdapterFactory extends CallAdapter.Factory {

    private final Scheduler scheduler;
    private final ResponseCallback callback;

    private RxCallAdapterFactory(Scheduler scheduler, ResponseCallback callback) {
        this.scheduler = scheduler;
        this.callback = callback;
    }

    public static CallAdapter.Factory create(Scheduler scheduler, ResponseCallback callback) {
        return new RxCallAdapterFactory(scheduler, callback);
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // Returning null tells Retrofit that this factory does not handle the return type, so
        // Retrofit asks the next registered factory.
        if (getRawType(returnType) != Observable.class) {
            return null;
        }
        // The body type is the first type argument: Observable<Foo> and Observable<? extends Foo>
        // both give Foo, and a raw Observable falls back to Object.
        final Type responseType = returnType instanceof ParameterizedType
                ? getParameterUpperBound(0, (ParameterizedType) returnType) : Object.class;
        return new CallAdapter<Object, Observable<?>>() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public Observable<?> adapt(Call<Object> call) {
                // Nothing is sent here; the request runs only when someone subscribes, and once
                // per subscription.
                Observable<Object> observable = Observable.create(new CallOnSubscribe(call));
                return scheduler == null ? observable : observable.subscribeOn(scheduler);
            }
        };
    }

    private class CallOnSubscribe implements Observable.OnSubscribe<Object> {
        private final Call<Object> call;

        CallOnSubscribe(Call<Object> call) {
            this.call = call;
        }

        @Override
        public void call(Subscriber<? super Object> subscriber) {
            Response<Object> response;
            try {
                // A Retrofit Call may run only once, so each subscription executes a clone, which
                // lets the same Observable be subscribed again; execute blocks the subscribing or
                // scheduler thread until the reply arrives.
                response = call.clone().execute();
            } catch (Throwable t) {
                // The callback hears of the failure even when the subscriber has already
                // unsubscribed.
                if (callback != null) callback.onError(t);
                if (!subscriber.isUnsubscribed()) subscriber.onError(t);
                return;
            }
            // onSuccess gets the raw response for every status that came back, including 4xx and
            // 5xx, since it runs before isSuccessful is checked.
            if (callback != null) callback.onSuccess(response.raw());
            if (subscriber.isUnsubscribed()) {
                return;
            }
            if (response.isSuccessful()) {
                subscriber.onNext(response.body());
                subscriber.onCompleted();
            } else {
                // Example: a 404 with message Not Found ends the stream with a
                // ClientErrorException reading "404 Not Found".
                subscriber.onError(new ClientErrorException(response.code() + " " + response.message()));
            }
        }
    }
}
