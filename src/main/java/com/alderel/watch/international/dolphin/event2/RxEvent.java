/*
 * Tag plus optional payload carried through RxBus; the no-argument constructor leaves both fields
 * null.
 */
package com.alderel.watch.international.dolphin.event2;

public class RxEvent {

	public String tag; //事件的tag
	public Object obj;//事件的内容

	public RxEvent() {

	}

	@Override
	public String toString() {
		return "RxEvent{" +
				"tag='" + tag + '\'' +
				", obj=" + obj +
				'}';
	}

	public  RxEvent(String tag, Object obj){
		this.tag = tag;
		this.obj = obj;
	}
}
