/*
 * Holds one process-wide set of calling-SDK objects: a client, a media device built on it, a call
 * object built on both, and a push object, all created once through getInstance. UI code drives
 * login, dialling, answering, hang-up and video rendering through the public methods. The SDK
 * reports back through the callback methods here, which log each event and forward states on the
 * RxBus channels ClientStatus, CallStatus, InitialCallResult and send_packet. The public fields
 * targetUserId, callerId and isAnswer are read by onLogin, so they must be set before a login
 * whose result should send a ready packet.
 */
package com.alderel.watch.international.dolphin.util;

import android.content.Intent;
import android.view.SurfaceView;

import com.valmedex.client.tcp.Packet;
import com.zenrimex.cloud.JCCall;
import com.zenrimex.cloud.JCCallCallback;
import com.zenrimex.cloud.JCCallItem;
import com.zenrimex.cloud.JCClient;
import com.zenrimex.cloud.JCClientCallback;
import com.zenrimex.cloud.JCMediaDevice;
import com.zenrimex.cloud.JCMediaDeviceCallback;
import com.zenrimex.cloud.JCMediaDeviceVideoCanvas;
import com.zenrimex.cloud.JCPush;
import com.zenrimex.cloud.JCPushTemplate;
import com.alderel.watch.international.dolphin.StoragePaths;
import com.alderel.watch.international.dolphin.event2.RxBus;
import com.alderel.watch.international.dolphin.packet.PacketFactory;
import com.alderel.watch.international.dolphin.module.bean.MemberInfoBean;
import com.alderel.watch.international.dolphin.ui.activity.VideoCallActivity;

import java.util.Locale;

public class CallManager implements JCClientCallback, JCMediaDeviceCallback, JCCallCallback
{

  private final String tag = "JCManager";

  /**
   * Kept after creation so setLogLevel can change its sdkLogLevel field.
   */
  private final JCClient.CreateParam createParam;
  private final String appKey = "YOUR_JUSTALK_APP_KEY";
  public JCClient client;
  public JCMediaDevice mediaDevice;
  public JCMediaDeviceVideoCanvas localCanvas;
  public JCMediaDeviceVideoCanvas remoteCanvas;
  public JCCall call;
  private JCPush push;
  /**
   * Recipient of the ready packet sent by onLogin; it stays empty until a caller sets it.
   */
  public String targetUserId = "";
  /**
   * Sent as text in the ready packet; it is 0L until set.
   */
  public Long callerId = 0L;
  /**
   * When this is true at a successful login, onLogin sends the ready packet; onLogin resets it to
   * false after every login result.
   */
  public boolean isAnswer = false;

  private static CallManager instance;

  private CallManager()
  {
    // Create JCClient
    log("Create");
    createParam = new JCClient.CreateParam(CommonUtils.getApp());
    createParam.sdkInfoDir = StoragePaths.JCIDLOG_DIR_PATH;
    createParam.sdkLogDir = StoragePaths.JCLOG_DIR_PATH;
    // SDK logging is on only when both log switches in AppSettings are on, and it is set before
    // create so the client is built with this level.
    setLogLevel(AppSettings.peekInstance().isLogFunOn() && AppSettings.peekInstance().isLogSaveJcOn());
    // The media device, call and push objects below each take the client, and the call also takes
    // the media device, so this order of creation must stay.
    client = JCClient.create(CommonUtils.getApp(), appKey, this, createParam);
    // Create mediaDevice
    mediaDevice = JCMediaDevice.create(client, this);
    // Create call
    call = JCCall.create(client, mediaDevice, this);
    // Create push
    push = JCPush.create(client);
  }

  public static CallManager getInstance()
  {
    // The instance is created lazily; the second null check inside the lock stops two threads that
    // both saw null from each building a client.
    if (instance == null)
    {
      synchronized (CallManager.class)
      {
        if (instance == null)
        {
          instance = new CallManager();
        }
      }
    }
    return instance;
  }

  private void log(String msg)
  {
    LogUtils.info(tag, msg);
  }

  public boolean answerIncomingCall()
  {
    //There should be only 1 incoming call.
    if (call.getCallItems().isEmpty())
    {
      return false;
    }
    // Only the first call item is examined, so an incoming call later in the list is not answered.
    JCCallItem incomingCalls = call.getCallItems().get(0);
    if (incomingCalls == null)
    {
      return false;
    }
    // direction 0: incoming
    if (incomingCalls.getDirection() == 0)
    {
      // Answers with video only if the incoming item carries video, and returns the SDK's result;
      // an empty list, a null item or an outgoing call all return false.
      return call.answer(incomingCalls, incomingCalls.getVideo());
    }

    return false;
  }

  public String getCallDuration()
  {
    JCCallItem activeCallItem = call.getActiveCallItem();
    if (activeCallItem != null)
    {
      // The code treats the talking start time as seconds. For example, 125 s gives 125/60 = 2 and
      // 125%60 = 5, formatted "02:05". Minutes do not roll over into hours, so 3725 s gives
      // "62:05".
      long duration = (System.currentTimeMillis() / 1000) - activeCallItem.getTalkingBeginTime();
      return String.format(Locale.getDefault(), "%02d:%02d", duration / 60, duration % 60);
    }

    // Returns an empty string when there is no active call.
    return "";
  }

  public void hangUp()
  {
    log("hangUp");
    // Both canvases are stopped and cleared before the call is terminated, so later
    // startLocalVideo and startRemoteVideo calls begin with fresh canvases.
    if (localCanvas != null)
      mediaDevice.stopVideo(localCanvas);
    localCanvas = null;
    if (remoteCanvas != null)
      mediaDevice.stopVideo(remoteCanvas);
    remoteCanvas = null;
    // With no active call, only the video is stopped and nothing is terminated.
    JCCallItem activeCallItem = call.getActiveCallItem();
    if (activeCallItem != null)
    {
      call.term(activeCallItem, 0, "hangUp");
      log("hangUp term");
    }
  }

  public boolean isConnected()
  {
    // state 3: logged in
    return client.getState() == 3;
  }

  public boolean login(String phoneNum)
  {
    log("login ing :"+phoneNum);
    // Reuses the client's existing login parameters when present and overrides only the server
    // address.
    JCClient.LoginParam loginParam = client.getLoginParam();
    if (loginParam == null)
    {
      loginParam = new JCClient.LoginParam();
    }
    loginParam.serverAddress = "http:intl.router.justalkcloud.com:8080";

    // The phone number is used as the login user name.
    return client.login(phoneNum,
      "123", loginParam);
  }

  public void enablePush(String imei)
  {
    String gcmSenderId = "YOUR_GCM_SENDER_ID";
    // One template object is reinitialised three times, with GCM registration keyed by imei and
    // then call and text templates for the current user, and it is added after each step.
    JCPushTemplate template = new JCPushTemplate();
    template.initWithGCM(gcmSenderId,imei);
    getInstance().push.addPushInfo(template);
    template.initWithCall(2,CallManager.getInstance().client.getUserId(),"呼叫","1","");
    getInstance().push.addPushInfo(template);
    template.initWithText(2,CallManager.getInstance().client.getUserId(),"Text","消息","0","");
    getInstance().push.addPushInfo(template);
    log("notifyEnable success");
  }

  public void setForeground(boolean enable)
  {
    client.setForeground(enable);
  }

  public void setDisplayName(String displayName)
  {
    client.setDisplayName(displayName);
  }

  public void setLogLevel(boolean enable)
  {
    // Level 3 when enabled, 0 otherwise; this changes only createParam, which the constructor
    // passed to JCClient.create.
    createParam.sdkLogLevel = enable ? 3 : 0;
  }

  public void setSpeakerEnabled(boolean enable)
  {
    mediaDevice.enableSpeaker(enable);
  }

  public boolean switchCamera()
  {
    return mediaDevice.switchCamera();
  }

  public void setVideoAngle(int angle){
    mediaDevice.setlVideoAngle(angle);
  }

  public SurfaceView startLocalVideo()
  {
    log("localCanvas = startCameraVideo RENDER_FULL_CONTENT");
    // render mode 1: full content
    localCanvas = mediaDevice.startCameraVideo(1);
    // Returns the camera view for the caller to place in its layout; the canvas is kept so hangUp
    // can stop it.
    return localCanvas.getVideoView();
  }

  public void dial(String userId)
  {
    // Every dial requests video (true).
    call.call(userId, true, "videoCall");
  }

  public SurfaceView startRemoteVideo()
  {
    // Returns null unless the active item is talking and the other side is uploading video, so a
    // view is available only after a later CallStatus update.
    JCCallItem acitveCallItem = call.getActiveCallItem();
    log("startVideo state:" + acitveCallItem.getState() + ",getUploadVideoStreamOther:" + acitveCallItem.getUploadVideoStreamOther());
    // state 3: talking
    if (acitveCallItem.getState() == 3 && acitveCallItem.getUploadVideoStreamOther())
    {
      log("remoteCanvas startVideo");
      // Renders the remote stream by its render id, using the same render mode as local video.
      remoteCanvas = mediaDevice.startVideo(acitveCallItem.getRenderId(), 1);
      return remoteCanvas.getVideoView();
    }
    return null;
  }

  @Override
  public void onCameraUpdate()
  {
    log("*onCameraUpdate");
  }

  @Override
  public void onRenderStart(JCMediaDeviceVideoCanvas canvas)
  {
    log(String.format(Locale.getDefault(), "*onRenderStart videoSource:%s", canvas.getVideoSource()));
  }

  @Override
  public void onRenderReceived(JCMediaDeviceVideoCanvas canvas)
  {
    log(String.format(Locale.getDefault(), "*onRenderReceived videoSource:%s", canvas.getVideoSource()));
  }

  @Override
  public void onAudioOutputTypeChange(int audioOutputType)
  {
    log(String.format(Locale.getDefault(), "*onAudioOutputTypeChange %d", audioOutputType));
  }

  @Override
  public void onCallItemAdd(JCCallItem item)
  {
    log(String.format(Locale.getDefault(), "*onCallItemAdd %s", item.getUserId()));
    // direction 0: incoming
    if (item.getDirection() == 0)
    {
      // If the display name is not a number, id stays 0 and the incoming screen still opens.
      long id = 0;
      try
      {
        id = Long.parseLong(item.getDisplayName());
      }
      catch (NumberFormatException e)
      {
        e.printStackTrace();
      }
      // Outgoing items open nothing here.
      Intent incomingIntent = VideoCallActivity.createIncomingIntent(CommonUtils.getApp(),id, item.getUserId());
      CommonUtils.getApp().startActivity(incomingIntent);
    }
  }

  @Override
  public void onCallItemRemove(JCCallItem item, int reason, String description)
  {
    log(String.format(Locale.getDefault(), "*onCallItemRemove %s reason:%d description:%s", item.getUserId(), reason, description == null ? "" : description));
    // Removal is reported as the fixed value 6 on the same CallStatus channel that
    // onCallItemUpdate fills with raw item states.
    RxBus.getInstance().postWithData("CallStatus", 6);
  }

  @Override
  public void onCallItemUpdate(JCCallItem item, JCCallItem.ChangeParam changeParam)
  {
    log(String.format(Locale.getDefault(), "*onCallItemUpdate %s state: %d", item.getUserId(), item.getState()));
    RxBus.getInstance().postWithData("CallStatus", item.getState());
  }

  @Override
  public void onMessageReceive(String message, String description, JCCallItem callItem)
  {
    log(String.format(Locale.getDefault(), "*onMessageReceive %s type:%s content:%s", callItem.getUserId(), message, description));
  }

  @Override
  public void onMissedCallItem(JCCallItem item)
  {
    log(String.format(Locale.getDefault(), "*onMissedCallItem %s", item.getUserId()));
  }

  @Override
  public void onClientStateChange(int state, int oldState)
  {
    log(String.format(Locale.getDefault(), "*onClientStateChange state=%d oldState=%d", state, oldState));
    // Raw client states are forwarded; isConnected compares the same state value against 3.
    RxBus.getInstance().postWithData("ClientStatus", state);
  }

  @Override
  public void onLogin(boolean success, int reason)
  {
    log(String.format(Locale.getDefault(), "*onLogin result=%b reason=%d  isAnswer=%s", success, reason,isAnswer));

    // The ready packet goes out only when login succeeded while isAnswer was set and member info
    // is stored locally.
    if (success && isAnswer){
      MemberInfoBean accountInfo = CommonUtils.getMemberInfo(CommonUtils.getApp());
      
      String url = accountInfo!= null ? accountInfo.portraitUrl : null;
      String nickName = accountInfo != null ? accountInfo.nickName : null;
      if (accountInfo != null)
      {
        // The packet is handed to whatever subscribes to send_packet rather than sent from here.
        Packet packet = PacketFactory.newSendPacket(targetUserId, "ready", accountInfo.id,String.valueOf(callerId),url,nickName);
        RxBus.getInstance().postWithData("send_packet",packet);
      }
    }

    // The flag is reset on every login result, success or not, so one answer flag triggers at most
    // one ready packet.
    isAnswer = false;

    // Posted after any ready packet, and posted on both success and failure.
    RxBus.getInstance().postWithData("InitialCallResult", success);

  }

  @Override
  public void onLogout(int reason)
  {
    log(String.format(Locale.getDefault(), "*onLogout reason=%d", reason));
  }


}
