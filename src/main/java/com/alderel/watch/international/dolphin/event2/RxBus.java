/*
 * A single app-wide event bus built on one serialized RxJava subject. Callers post a tag, with
 * optional data, which is wrapped in an RxEvent and pushed into the subject. Subscribers get
 * events on either an IO thread or the Android main thread.
 */
package com.alderel.watch.international.dolphin.event2;

import com.alderel.watch.international.dolphin.util.LogUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

public class RxBus {

	// 单例RxBus
	private volatile static RxBus instance;

	// PublishSubject只会把在订阅发生的时间点之后来自源Observable的数据发射给观察者
	private final Subject<Object, Object> subject = new SerializedSubject<>(PublishSubject.create());

	private RxBus() {
	}

	// 单例模式
	public static RxBus getInstance() {
		if (instance == null) {
			synchronized (RxBus.class) {
				if (instance == null) {
					instance = new RxBus();
				}
			}
		}
		return instance;
	}

	private void dispatch(RxEvent event) {
		subject.onNext(event);
	}

	public void post(String tag) {
		postWithData(tag, null);
	}

	public void postWithData(String tag, Object obj) {
		LogUtils.debug("RxBus", "post tag:" + tag);
		RxEvent rxEvent = new RxEvent(tag, obj);
		dispatch(rxEvent);
	}

	public Observable<RxEvent> observeIoEvents() {
		// Drops older undelivered events and keeps only the newest when a subscriber falls behind;
		// observers get only events posted after they subscribe.
		return subject.onBackpressureLatest().observeOn(Schedulers.io()).ofType(RxEvent.class);
	}

	public Observable<RxEvent> observeMainEvents() {
		return subject.onBackpressureLatest().observeOn(AndroidSchedulers.mainThread()).ofType(RxEvent.class);
	}
}
