/*
 * Connects the baby settings fragment to the server, to local chat data and to the app's event
 * bus. Each load method sends one HttpUtils request with an anonymous ResponseCallback. The
 * callback re-reads the view, so a detached fragment gets no result, and this presenter is the
 * transport-error handler for most requests. subscribeBusEvents listens for main bus events and
 * sets babyTabSelected, and unsubscribe stops that listener. callBabyPhone either dials at once or
 * opens ChooseActivity with request code 200, whose result comes back through onChooseResult.
 */
package com.alderel.watch.international.dolphin.presenter3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.alderel.watch.international.dolphin.cache.ChatStore;
import com.alderel.watch.international.dolphin.db.bean.FriendRequestBean;
import com.alderel.watch.international.dolphin.event2.RxBus;
import com.alderel.watch.international.dolphin.event2.RxEvent;
import com.alderel.watch.international.dolphin.module.bean.BabyBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponGetWatchUpBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseBabyStateBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseBabyUnbind;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseFamilyInfoBean;
import com.alderel.watch.international.dolphin.module.bean.http_response.ResponseGetKgStatusCode;
import com.alderel.watch.international.dolphin.presenter.base.BasePresenter;
import com.alderel.watch.international.dolphin.ui.activity.ChooseActivity;
import com.alderel.watch.international.dolphin.ui.fragment.BabyConfigFragment;
import com.alderel.watch.international.dolphin.util.CommonUtils;
import com.alderel.watch.international.dolphin.util.LogUtils;
import com.alderel.watch.international.dolphin.util.ToastHelper;
import com.alderel.watch.international.dolphin.cache2.HttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.functions.Action1;

import vn.masscom.gpskidwatch.R;

public class BabyConfigPresenter extends BasePresenter<BabyConfigFragment> implements HttpUtils.ErrorCallback {
    /**
     * Set by subscribeBusEvents and released by unsubscribe, which expects it to be non-null.
     */
    public Subscription subscription;
    /**
     * True only while the last tab-selection event carried index 2; written in onTabSelected, and
     * only when the view is still attached.
     */
    public boolean babyTabSelected = false;

    public BabyConfigPresenter(BabyConfigFragment view) {
        super(view);
    }

    /**
     * Both a success and a business error go to the same onBabyStateResponse, so the fragment must
     * read the bean to tell them apart; transport errors go to onError.
     */
    public void loadBabyState(String token, long babyId) {

        HttpUtils.getStates(token, babyId + "", new HttpUtils.ResponseCallback<ResponseBabyStateBean>(getView().getContext(), ResponseBabyStateBean.class) {
            @Override
            protected void onSuccess(ResponseBabyStateBean responseBabyStateBean) {
                BabyConfigFragment fragment = getView();
                if (fragment != null) {
                    fragment.onBabyStateResponse(responseBabyStateBean);
                }
            }

            @Override
            protected void onBusinessError(ResponseBabyStateBean e) {
                super.onBusinessError(e);
                BabyConfigFragment fragment = getView();
                if (fragment != null) {
                    fragment.onBabyStateResponse(e);
                }
            }
        }, this);
    }

    public void loadFamilyInfo(Context context, String token) {

        // A null success body is dropped without telling the fragment, while a business error
        // passes its bean to the same onFamilyInfoResponse.
        HttpUtils.getFamilyInfoWithTag(1, token, new HttpUtils.ResponseCallback<ResponseFamilyInfoBean>(getView().getContext(), ResponseFamilyInfoBean.class) {

            @Override
            protected void onSuccess(ResponseFamilyInfoBean responseFamilyInfoBean) {
                if (responseFamilyInfoBean == null) {
                    return;
                }
                BabyConfigFragment fragment = getView();
                if (fragment != null) {
                    fragment.onFamilyInfoResponse(responseFamilyInfoBean);
                }
            }

            @Override
            protected void onBusinessError(ResponseFamilyInfoBean responseFamilyInfoBean) {
                super.onBusinessError(responseFamilyInfoBean);
                BabyConfigFragment fragment = getView();
                if (fragment != null) {
                    fragment.onFamilyInfoResponse(responseFamilyInfoBean);
                }
            }
        }, this);
    }

    /**
     * Reads the locally stored friend requests for one baby with no network call, and returns null
     * when no context is given.
     */
    public List<FriendRequestBean> getFriendRequests(Context context, long babyId) {
        if (context == null) {
            return null;
        }
        return ChatStore.getInstance(context).getFriendRequests(babyId);
    }

    /**
     * The token comes from the context that is passed in, not the view's. The babyId is passed
     * back with the result so the fragment can match it to the right baby.
     */
    public void loadWatchUpInfo(Context context, long babyId) {
        HttpUtils.getUpdateInfo(CommonUtils.getToken(context), babyId + "", new HttpUtils.ResponseCallback<ResponGetWatchUpBean>(context, ResponGetWatchUpBean.class) {
            @Override
            protected void onSuccess(ResponGetWatchUpBean responGetWatchUpBean) {
                if (getView() != null) {
                    getView().onWatchUpResponse(babyId, responGetWatchUpBean);
                }
            }

            // Business errors are ignored entirely: this override neither calls super nor notifies
            // the view.
            @Override
            protected void onBusinessError(ResponGetWatchUpBean e) {
            }

        }, this);
    }

    public void subscribeBusEvents() {
        // Each event is matched on its string tag; unknown tags fall through with no action.
        // getView() is called without a null check, so events must stop (via unsubscribe) before
        // the view goes away.
        subscription = RxBus.getInstance().observeMainEvents().subscribe(new Action1<RxEvent>() {
            @Override
            public void call(RxEvent rxEvent) {
                LogUtils.verbose(tag, "call：" + rxEvent);
                switch (rxEvent.tag) {
                    case "friend_request":
                        getView().refreshFriendRequests();
                        break;
                    case "tcp_type_datachange_4":
                        getView().refreshBabies();
                        break;
                    case "tag_ui_activity_main_bottom_tab_selected":
                        // The tab event's obj is cast unchecked to a map; onTabSelected reads the
                        // tab index from it.
                        onTabSelected((Map<String, Object>) rxEvent.obj);
                        break;
                }
            }
        });
    }

    /**
     * Reads key_tab_index from the map. A missing key (null unboxing) or a non-Integer value
     * throws, which is logged and ends the method. For example, index 2 sets babyTabSelected and
     * forwards the whole map to onPushMessage; index 0 clears it and reloads the baby state
     * instead.
     */
    private void onTabSelected(Map<String, Object> map) {
        int index = 0;
        try {
            index = (int) map.get("key_tab_index");
        } catch (Exception e) {
            LogUtils.error(tag, "onMainActivityBottomTabSelected", e);
            return;
        }

        if (getView() != null) {
            babyTabSelected = index == 2;
            if (babyTabSelected) {
                getView().onPushMessage(map);
            } else {
                getView().reloadBabyState();
            }
        }
    }

    /**
     * Picks how to call the watch from its two numbers. If both are empty it shows a toast. If
     * exactly one is set, that one is dialled directly. If both are set, a chooser is opened with
     * the main number flagged true and the other false; its result returns under request code 200.
     */
    public void callBabyPhone(Context context, BabyBean baby) {
        if (baby == null || context == null) {
            return;
        }

        String phone = baby.getPhone();
        String otherPhone = baby.getOtherPhone();

        if (TextUtils.isEmpty(phone) && TextUtils.isEmpty(otherPhone)) {
            ToastHelper.getInstance().showToastResId(R.string.setPhoneNumberFirst);
            return;
        }

        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(otherPhone)) {
            dialPhone(TextUtils.isEmpty(phone) ? otherPhone : phone);
        } else {
            List<ChooseActivity.ChooseItem> items = new ArrayList<>();
            items.add(new ChooseActivity.ChooseItem(222, phone, context.getString(R.string.phone), true));
            items.add(new ChooseActivity.ChooseItem(233, otherPhone, context.getString(R.string.morePhone), false));
            Intent intent = ChooseActivity.newIntent(context, context.getString(R.string.selectPhoneNumber), items, false);
            // Started from the fragment, so the result arrives in the fragment, which must pass it
            // to onChooseResult.
            getView().startActivityForResult(intent, 200);
        }
    }

    /**
     * ACTION_CALL places the call right away and needs CALL_PHONE. The permission is checked for
     * this app's own package first; if it is missing, a toast is shown built from the phone label
     * instead.
     */
    private void dialPhone(String phone) {
        Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + phone));
        if (getView().getContext().getPackageManager().checkPermission("android.permission.CALL_PHONE", getView().getContext().getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            getView().startActivity(intent);
        } else {
            ToastHelper.getInstance().showToast(getView().getString(R.string.openAndroidPromissionForm, getView().getString(R.string.phone)));
        }
    }

    /**
     * Handles only RESULT_OK for request code 200. It dials the title of each checked item, so
     * more than one checked item would start more than one call.
     */
    public void onChooseResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 200:
                    ArrayList<ChooseActivity.ChooseItem> choices = ChooseActivity.getDatasFromIntent(data);
                    if (choices != null && choices.size() > 0) {
                        for (ChooseActivity.ChooseItem choice : choices) {
                            if (choice.isChecked()) {
                                dialPhone(choice.getTitle());
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Shared transport-error handler passed as `this` to the HTTP calls; drops the error when the
     * fragment is detached.
     */
    @Override
    public void onError(Throwable e) {
        BabyConfigFragment fragment = getView();
        if (fragment != null) {
            fragment.handleError(e);
        }
    }

    /**
     * The token and the callback context both come from the view, so this must be called while the
     * fragment is attached.
     */
    public void loadKidWatchStatus(long babyId) {
        String babyIdStr = babyId + "";
        HttpUtils.getFunctionState(CommonUtils.getToken(getView().getContext()), babyIdStr, new HttpUtils.ResponseCallback<ResponseGetKgStatusCode>(getView().getContext(), ResponseGetKgStatusCode.class) {
            @Override
            protected void onSuccess(ResponseGetKgStatusCode responseGetKgStatusCode) {
                if (getView() != null) {
                    getView().onKgStatusResponse(responseGetKgStatusCode);
                }
            }

            @Override
            protected void onBusinessError(ResponseGetKgStatusCode responseGetKgStatusCode) {
                super.onBusinessError(responseGetKgStatusCode);
                if (getView() != null) {
                    getView().onKgStatusError(responseGetKgStatusCode);
                }
            }
        }, this);
    }

    public void loadBabyDetail(String token, long babyId) {
        // Sends HttpUtils.superCall and logs the response either way. It reports success or
        // business error to onSuperCallResponse through its boolean, together with babyId.
        HttpUtils.superCall(token, babyId + "", new HttpUtils.ResponseCallback<HttpUtils.ResponseBean>(getView().getContext(), HttpUtils.ResponseBean.class) {
            @Override
            protected void onSuccess(HttpUtils.ResponseBean response) {
                LogUtils.info(response.toString());
                BabyConfigFragment fragment = getView();
                if (fragment != null) {
                    fragment.onSuperCallResponse(babyId, true, response);
                }
            }

            @Override
            protected void onBusinessError(HttpUtils.ResponseBean response) {
                super.onBusinessError(response);
                LogUtils.info(response.toString());
                BabyConfigFragment fragment = getView();
                if (fragment != null) {
                    fragment.onSuperCallResponse(babyId, false, response);
                }
            }
        }, this);
    }

    public void loadBabyStatus(String token, long babyId) {
        // Sends HttpUtils.shutdown. A successful reply does nothing; only a business error
        // (onBabyOperationFailed) or a transport error (its own handler, which does the same as
        // onError) reaches the fragment.
        HttpUtils.shutdown(token, babyId + "", new HttpUtils.ResponseCallback<HttpUtils.ResponseBean>(getView().getContext(), HttpUtils.ResponseBean.class) {
            @Override
            protected void onSuccess(HttpUtils.ResponseBean response) {
            }

            @Override
            protected void onBusinessError(HttpUtils.ResponseBean response) {
                super.onBusinessError(response);
                BabyConfigFragment fragment = getView();
                if (fragment != null) {
                    fragment.onBabyOperationFailed(babyId, false, response);
                }
            }
        }, new HttpUtils.ErrorCallback() {
            @Override
            public void onError(Throwable e) {
                BabyConfigFragment fragment = getView();
                if (fragment != null) {
                    fragment.handleError(e);
                }
            }
        });
    }

    public void unsubscribe() {
        // Requires subscribeBusEvents to have run, since subscription is used without a null
        // check.
        subscription.unsubscribe();
    }

    /**
     * After a successful unbind, it fetches the family info again and tells the fragment right
     * away through onUnbindCheck, without waiting for that second request.
     */
    public void unbindBaby(final Context context, final String token, final long babyId) {
        HttpUtils.unBind(token, babyId + "", new HttpUtils.ResponseCallback<ResponseBabyUnbind>(getView().getContext(), ResponseBabyUnbind.class) {
            @Override
            protected void onSuccess(ResponseBabyUnbind response) {
                // Captured before the follow-up request. Its context is used when it is still
                // attached, and the caller's context otherwise.
                final BabyConfigFragment fragment = getView();

                HttpUtils.getFamilyInfo(token, new HttpUtils.ResponseCallback<ResponseFamilyInfoBean>(fragment != null ? fragment.getContext() : context, ResponseFamilyInfoBean.class) {

                    @Override
                    protected void onSuccess(ResponseFamilyInfoBean response) {

                        // The two bus events are posted only when the follow-up family request
                        // succeeds. Its error callback is null, so a failure there posts nothing.
                        RxBus.getInstance().post("baby_refresh");
                        RxBus.getInstance().post("http_family_unbind_baby");

                    }

                }, null);

                if (fragment != null) {
                    fragment.onUnbindCheck(babyId, response);
                }
            }

            @Override
            protected void onBusinessError(ResponseBabyUnbind response) {
                super.onBusinessError(response);
                BabyConfigFragment fragment = getView();
                if (fragment != null) {
                    fragment.onUnbindResponse(babyId, response);
                }
            }
        }, this);
    }
}
