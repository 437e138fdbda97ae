/*
 * Runs one video call with a watch account, either answering an incoming invitation or placing an
 * outgoing one. initData reads the intent, fills in the name and avatar, and subscribes to the
 * RxBus. It then either rings, or sends an invitation packet and logs in, and finally shows the
 * local camera preview. Every bus event goes through the subscriber's own signalling cases and
 * then through handleCallEvent, which reads the active call from CallManager to set the tip text,
 * attach the video views, start the duration ticker or hang up. Every hang-up in this class is a
 * click on handUpBtn, whose handler sends an end-call packet and finishes the activity a second
 * later.
 */
package com.alderel.watch.international.dolphin.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.valmedex.client.tcp.Packet;
import com.zenrimex.cloud.JCCallItem;
import com.alderel.watch.international.dolphin.event2.RxBus;
import com.alderel.watch.international.dolphin.event2.RxEvent;
import com.alderel.watch.international.dolphin.module.bean.BabyBean;
import com.alderel.watch.international.dolphin.module.bean.MemberInfoBean;
import com.alderel.watch.international.dolphin.module.bean.tcp.ReceiveInviteBabay;
import com.alderel.watch.international.dolphin.packet.PacketFactory;
import com.alderel.watch.international.dolphin.presenter.base.BasePresenter;
import com.alderel.watch.international.dolphin.ui.activity.base.BaseActivity;
import com.alderel.watch.international.dolphin.ui.view.CircleImageView;
import com.alderel.watch.international.dolphin.util.AppSettings;
import com.alderel.watch.international.dolphin.util.CallManager;
import com.alderel.watch.international.dolphin.util.CommonUtils;
import com.alderel.watch.international.dolphin.util.ImageLoadUtil;
import com.alderel.watch.international.dolphin.util.LogUtils;
import com.alderel.watch.international.dolphin.util.ToastHelper;

import rx.Subscription;
import rx.functions.Action1;

import vn.masscom.gpskidwatch.R;

public class VideoCallActivity extends BaseActivity implements View.OnClickListener
{
    @BindView( R.id.infoLayout )View infoLayout;
    @BindView( R.id.tv_name )TextView tvName;
    @BindView( R.id.tip_msg )TextView tipMsg;
    @BindView( R.id.head_view )CircleImageView headView;
    @BindView( R.id.flRemoteVideo ) FrameLayout flRemoteVideo;
    @BindView(R.id.flLocalVideo)FrameLayout flLocalVideo;
    @BindView(R.id.callTime)TextView callTime;
    @BindView(R.id.switchCameraBtn)View switchCameraBtn;
    @BindView(R.id.answerBtn)View answerBtn;
    @BindView(R.id.handUpBtn)View handUpBtn;
    /**
     * Only assigned for incoming calls; it is stopped and set to null on answer, hang-up or
     * destroy, so each later stop check finds null and does nothing.
     */
    Ringtone ringtone;
    private Subscription subscription;
    private boolean isIncoming = false;
    /**
     * The key_incoming extra switches initData into ringing mode. NEW_TASK with CLEAR_TOP lets the
     * intent start from a non-activity context and clears any activities above an existing
     * instance.
     */
    public static Intent createIncomingIntent(Context context, long deviceId, String account)
    {
        Intent intent = new Intent(context, VideoCallActivity.class);
        intent.putExtra("key_babyId", deviceId);
        intent.putExtra("key_account", account);
        intent.putExtra("key_incoming", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * No key_incoming extra is set, so initData reads it as false and takes the dialling path.
     */
    public static Intent createOutgoingIntent(Context context, long deviceId, String account)
    {
        Intent intent = new Intent(context, VideoCallActivity.class);
        intent.putExtra("key_babyId", deviceId);
        intent.putExtra("key_account", account);
        return intent;
    }

    /**
     * Receives every bus event after the subscriber's own cases; only the ClientStatus and
     * CallStatus tags do anything here, and any other tag passes through with no effect.
     */
    private void handleCallEvent(RxEvent rxEvent)
    {
        switch (rxEvent.tag)
        {
            case "ClientStatus":
                final Object obj = rxEvent.obj;
                // Only an Integer payload of 0, 1 or 4 shows the debug message; other values and
                // non-Integer payloads are ignored.
                if (obj instanceof Integer)
                {
                    int reason = (int) obj;
                    if (reason == 0||
                            reason == 1||
                            reason == 4)
                        showDebugMessage("退出登录");
                }
                break;


            case "CallStatus":
                // The event payload is not used; the state is read afresh from CallManager's
                // active call item on every CallStatus event.
                final JCCallItem call = CallManager.getInstance().call.getActiveCallItem();
                // With no active call the call is treated as over; because of the hangingUp guard,
                // repeated clicks from later events only stop the timeout and ringtone again.
                if (call==null) {
                    handUpBtn.performClick();
                    videoStarted = false;
                    break;
                }
                // This default label stays when the switch does not set one, which happens in
                // states 4 and 5.
                String state = "通话结束";
                switch (call.getState())
                {
                    case 0:
                        state = "呼叫中";
                        break;
                    case 1:
                        if (isIncoming)
                            state = call.getDisplayName() + " 来电";
                        else
                            state = "振铃中";
                        break;
                    case 2:
                        state = "连接中";
                        break;
                    // The hold, held and other-audio-interrupt checks each break out early, so the
                    // timeout is cancelled and video attached only when none of them applies.
                    case 3:
                        if (call.getHold())
                        {
                            state = "挂起";
                            break;
                        }
                        if (call.getHeld())
                        {
                            state = "被挂起";
                            break;
                        }
                        if (call.getOtherAudioInterrupt())
                        {
                            state = "对方声音中断";
                            break;
                        }
                        // Cancels the 60 second outgoing-call timeout posted by initData.
                        timeoutHandler.removeCallbacksAndMessages(null);
                        // videoStarted keeps repeated CallStatus events in this state from
                        // rebuilding the views or posting a second ticker.
                        if (call.getVideo()&&!videoStarted)
                        {
                            videoStarted = true;
                            // Removes the local preview that initData placed in the large frame,
                            // so that frame can hold the remote stream.
                            flRemoteVideo.removeAllViews();
                            flLocalVideo.setVisibility(View.VISIBLE);
                            flLocalVideo.removeAllViews();
                            // Each stream is attached only if the call reports it as uploaded;
                            // otherwise its frame stays empty.
                            if (call.getUploadVideoStreamOther()) {
                                View videoView = CallManager.getInstance().startRemoteVideo();
                                flRemoteVideo.addView(videoView);
                            }
                            if (call.getUploadVideoStreamSelf())
                                flLocalVideo.addView(CallManager.getInstance().localCanvas.getVideoView());
                            runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    flLocalVideo.bringToFront();
                                    infoLayout.setVisibility(View.GONE);
                                    // 打开扬声器
                                    CallManager.getInstance().setSpeakerEnabled(true);
                                }
                            });


                            // Starts callTimeTicker, which then reposts itself every second.
                            callTime.post(callTimeTicker);
                        }
                        state = "通话中";
                        break;
                    // States 4 and 5 hang up but keep the default label.
                    case 4:
                    case 5:
                        handUpBtn.performClick();
                        videoStarted = false;
                        break;
                    case 6:
                        state = "挂断";
                        handUpBtn.performClick();
                        videoStarted = false;
                        break;
                    case 7:
                        state = "未接";
                        handUpBtn.performClick();
                        videoStarted = false;
                        break;
                    default:
                        state = "异常";
                        handUpBtn.performClick();
                        videoStarted = false;
                        break;
                }
                showDebugMessage(state);
        }

    }

    /**
     * Shows CallManager's duration text and reposts itself every 1000 ms while the active call
     * stays in state 3. Once the call is gone or leaves that state, it hides callTime and stops
     * reposting.
     */
    Runnable callTimeTicker = new Runnable()
    {
        @Override
        public void run()
        {
            callTime.setVisibility(View.VISIBLE);
            callTime.setText(CallManager.getInstance().getCallDuration());
            JCCallItem call = CallManager.getInstance().call.getActiveCallItem();
            if (call != null && call.getState() == 3)
                callTime.postDelayed(this, 1000);
            else
                callTime.setVisibility(View.GONE);
        }
    };

    /**
     * Any message hangs up and shows a timeout toast. initData posts one message 60000 ms after an
     * outgoing invitation, and both state 3 and a hang-up remove it.
     */
    Handler timeoutHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            handUpBtn.performClick();
            ToastHelper.getInstance().showToastResId(R.string.videoCallTimeout);
        }
    };

    /**
     * Hides the system bars according to the API level: immersive sticky flags on 19 and above,
     * fullscreen with hidden navigation on 16 to 18, and a window without a title plus
     * FLAG_FULLSCREEN below 16.
     */
    @Override
    protected void initLoadingDialog()
    {
        super.initLoadingDialog();
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else if (Build.VERSION.SDK_INT >= 16) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void initView()
    {
        // All four clickable views are routed to onClick, which tells them apart by id.
        flLocalVideo.setOnClickListener(this);
        switchCameraBtn.setOnClickListener(this);
        answerBtn.setOnClickListener(this);
        handUpBtn.setOnClickListener(this);
    }

    private String account;
    /**
     * Set by the first hang-up click and never cleared, so the end-call packet and hangUp run at
     * most once per activity.
     */
    private boolean hangingUp = false;
    /**
     * True once the call's video views are attached in state 3; ending states reset it to false.
     */
    boolean videoStarted = false;
    /**
     * Records whether a tap on the small frame has exchanged the two canvases; each tap toggles
     * it.
     */
    boolean remoteSwapped = false;
    @Override
    protected void initData(Bundle savedInstanceState)
    {
        Intent intent = getIntent();
        // Defaults to 0 when the extra is missing.
        long babyId = intent.getLongExtra("key_babyId", 0);
        account = intent.getStringExtra("key_account");
        // Without an account there is nobody to call, so the activity opens MainActivity and
        // finishes before any subscription or media is started.
        if (TextUtils.isEmpty(account))
        {
            Intent mainIntent = new Intent(getBaseContext(), MainActivity.class);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.getApplicationContext().startActivity(mainIntent);
            finish();
            return;
        }
        isIncoming = intent.getBooleanExtra("key_incoming", false);
        LogUtils.info(tag, "isIncoming:"+isIncoming+" babyId:"+babyId+" account:"+account);
        callTime.setVisibility(View.GONE);
        BabyBean baby = AppSettings.peekInstance().getBaby(babyId);
        // Falls back to reading the account as a numeric baby id; a non-numeric account is caught,
        // leaving baby null and the name and avatar unset.
        if (baby==null)
        {
            try
            {
                baby = AppSettings.peekInstance().getBaby(Long.parseLong(account));
            }
            catch (NumberFormatException e)
            {
                e.printStackTrace();
            }
        }
        if (baby!=null) {
            tvName.setText(baby.getNickName());
            ImageLoadUtil.loadUserAvatar(context, baby, headView);
        }




        // Kept so that onDestroy can unsubscribe.
        subscription = RxBus.getInstance().observeMainEvents().subscribe(new Action1<RxEvent>()
        {
            // Remembers a dial request that came before CallManager was connected; a true
            // InitialCallResult then performs the dial.
            boolean pendingDial = false;
            @Override
            public void call(RxEvent rxEvent)
            {
                switch (rxEvent.tag)
                {
                    // Dials at once when connected; otherwise the dial waits until the connection
                    // succeeds.
                    case "tcp_type_video_call":
                        if (CallManager.getInstance().isConnected())
                            CallManager.getInstance().dial(String.valueOf(account));
                        else
                        pendingDial = true;
                        break;
                    case "tcp_type_video_call_received":
                        // A response whose id matches the invitation's targetUserId with status 0
                        // means the callee cannot be reached, so the activity shows a toast and
                        // hangs up.
                        ReceiveInviteBabay receiveInviteBabay = (ReceiveInviteBabay) rxEvent.obj;
                        if (CallManager.getInstance().targetUserId != null &&
                                CallManager.getInstance().targetUserId.equals(receiveInviteBabay.id) &&
                                receiveInviteBabay.status == 0)
                        {
                            ToastHelper.getInstance().showToastResId(R.string.videoCalleeOffline);
                            handUpBtn.performClick();
                        }
                        break;
                    case "InitialCallResult":
                        // Applies only to outgoing calls whose video has not started and whose
                        // payload is a Boolean. True dials if a dial is pending; false logs in
                        // again with the member id.
                        Object obj = rxEvent.obj;
                        if (!videoStarted && !isIncoming && obj instanceof Boolean)
                            if ((Boolean) obj)
                            {
                                if (pendingDial)
                                    CallManager.getInstance().dial(String.valueOf(account));
                        }
                        else
                            CallManager.getInstance().login(Long.toString(CommonUtils.getMemberId(VideoCallActivity.this)));
                        break;

                }
                // Every event, including those handled above, is also passed to handleCallEvent.
                handleCallEvent(rxEvent);
            }
        });
        // The incoming path plays the default ringtone and shows the answer button; the outgoing
        // path shows the camera switch button and sends the invitation.
        if (isIncoming)
        {
            tipMsg.setText(R.string.videoInviting);
            Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            ringtone = RingtoneManager.getRingtone(this, uri);
            ringtone.play();
            answerBtn.setVisibility(View.VISIBLE);
        }
        else
        {

            switchCameraBtn.setVisibility(View.VISIBLE);
            tipMsg.setText(R.string.videoWatingForAccept);
            //发邀请
            CallManager.getInstance().targetUserId = String.valueOf(System.currentTimeMillis());
            String avatar = null;
            String nickName = null;
            MemberInfoBean accountInfo = CommonUtils.getMemberInfo(this);
            if (accountInfo!=null)
            {
                avatar = accountInfo.portraitUrl;
                nickName = accountInfo.nickName;
            }
            // The caller is the logged-in member, whose id the apply packet and later the hang-up
            // packet carry.
            CallManager.getInstance().callerId = CommonUtils.getMemberId(this);
            CallManager.getInstance().targetUserId = String.valueOf(System.currentTimeMillis());
            // The apply packet carries the invitation id, the caller id, the callee account and
            // the caller's avatar and nickname; those last two are null when no member info is
            // found.
            Packet sendPacket = PacketFactory.newSendPacket(CallManager.getInstance().targetUserId, "apply", CallManager.getInstance().callerId, account, avatar, nickName);
            RxBus.getInstance().postWithData("send_packet", sendPacket);


            //登陆
            if (!CallManager.getInstance().isConnected())
                CallManager.getInstance().login(Long.toString(CommonUtils.getMemberId(this)));


            // An unanswered outgoing call hangs up after 60 seconds unless state 3 or a hang-up
            // cancels the timeout first.
            timeoutHandler.sendEmptyMessageDelayed(0, 60000);

        }

        // Both call directions show the camera preview in the large frame until state 3 clears it
        // for the remote stream.
        View videoView = CallManager.getInstance().startLocalVideo();
        flRemoteVideo.addView(videoView);
        CallManager.getInstance().setVideoAngle(0);
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_video_call;
    }

    @Override
    public BasePresenter getPresenter()
    {
        return null;
    }



    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.answerBtn:
                // Answering stops the ringing, answers through CallManager, and replaces the
                // answer button with the camera switch button.
                if (isIncoming && ringtone != null) {
                    ringtone.stop();
                    ringtone = null;
                }
                CallManager.getInstance().answerIncomingCall();
                answerBtn.setVisibility(View.GONE);
                switchCameraBtn.setVisibility(View.VISIBLE);
                break;
            case R.id.flLocalVideo:
                // Swapping needs both canvases. Each tap exchanges which frame holds the local and
                // the remote video view, and flips remoteSwapped.
                if (CallManager.getInstance().localCanvas==null||CallManager.getInstance().remoteCanvas==null)
                    return;
                flLocalVideo.removeAllViews();
                flRemoteVideo.removeAllViews();
                if (remoteSwapped)
                {
                    remoteSwapped = false;
                    if (CallManager.getInstance().remoteCanvas!=null)
                    flRemoteVideo.addView(CallManager.getInstance().remoteCanvas.getVideoView());
                    if (CallManager.getInstance().localCanvas!=null)
                    flLocalVideo.addView(CallManager.getInstance().localCanvas.getVideoView());
                }
                else
                {
                    remoteSwapped = true;
                    if (CallManager.getInstance().localCanvas!=null)
                    flRemoteVideo.addView(CallManager.getInstance().localCanvas.getVideoView());
                    if (CallManager.getInstance().remoteCanvas!=null)
                    flLocalVideo.addView(CallManager.getInstance().remoteCanvas.getVideoView());
                }
                break;
            case R.id.handUpBtn:
                // The timeout and ringtone are cleared before the guard, so every click stops
                // them, even after the first hang-up.
                timeoutHandler.removeCallbacksAndMessages(null);
                if (isIncoming && ringtone != null) {
                    ringtone.stop();
                    ringtone = null;
                }
                if (hangingUp)
                    break;
                hangingUp = true;
                LogUtils.info(tag, "handUpBtn Click");
                if (isIncoming && ringtone != null) {
                    ringtone.stop();
                    ringtone = null;
                }
                // The end-call packet reuses the targetUserId and callerId currently held by
                // CallManager, the same values an outgoing invitation set.
                Packet sendPacket = PacketFactory.newSendPacket(CallManager.getInstance().targetUserId, "hungup_endcall",
                        CallManager.getInstance().callerId, account, null, null);
                RxBus.getInstance().postWithData("send_packet", sendPacket);
                CallManager.getInstance().hangUp();
                flRemoteVideo.removeAllViews();
                flLocalVideo.removeAllViews();
                tipMsg.setText(R.string.videoHangingUp);
                // The finish is delayed 1000 ms while the tip shows the hanging-up text.
                handUpBtn.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        finish();
                    }
                }, 1000);
                break;
            case R.id.switchCameraBtn:
                CallManager.getInstance().switchCamera();
                break;
        }
    }

    @Override
    protected void onDestroy()
    {
        if (isIncoming && ringtone != null) {
            ringtone.stop();
            ringtone = null;
        }
        // Unsubscribing stops bus events from reaching handleCallEvent and the views after the
        // activity is destroyed.
        if (subscription!=null)
            subscription.unsubscribe();

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The back key hangs up through the same path as the button and consumes the event, so the
        // screen never closes with the call still running.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            handUpBtn.performClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
