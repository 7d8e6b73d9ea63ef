/*
 * Hosts a live-class screen with a student and a teacher VideoView and a fragment placed in
 * R.id.white_board. onCreate obtains the liveClient and whiteBoard instances, links them to each
 * other and to this activity, adds the fragment, and then passes a host and port taken from system
 * properties to liveClient. Most overrides have empty bodies. The others show toasts, bind a "who"
 * value into one of the two video views, set two flags on liveClient, or finish the activity.
 */
package com.galtavex.beisu.ui.homepage.liveprogram;

import a.c;

import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Toast;

import com.galtavex.beisu.BaseActivity;
import com.galtavex.beisu.R;
import com.weiyicloud.whitepad.f;

import info.emm.sdk.VideoView;

import org.json.JSONObject;

public class LiveprogramActivity  extends BaseActivity implements a.b_2, View.OnClickListener, f.a_2 {
	private c whiteBoard;
	private a.a_2 liveClient;
	private VideoView studentVideo;
	private VideoView teacherVideo;
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private String tipMessage;
	/**
	 * Math.random() lies in [0, 1), so after the int cast this is a value from 0 to 99999, fixed
	 * per activity instance. It is passed as the sixth argument of the last liveClient.a call in
	 * onCreate.
	 */
	private int joinId = (int)(Math.random() * 100000);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.liveprogram_activity);
		studentVideo = (VideoView) findViewById(R.id.student_video);
		teacherVideo = (VideoView) findViewById(R.id.teacher_video);
		liveClient = a.a_2.a();
		whiteBoard = c.a();
		whiteBoard.a(com.weiyicloud.whitepad.b_2.watch);
		liveClient.a(whiteBoard);
		whiteBoard.b(this);
		liveClient.a(this);
		liveClient.a("", getApplicationContext(), "demo", "", true);
		whiteBoard.a(liveClient);
		whiteBoard.a(a.a_2.a);
		fragmentManager = getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.add(R.id.white_board, whiteBoard.a(this, liveClient, this, false));
		fragmentTransaction.commit();
		// If the property is unset, the built-in default host is used.
		String meetingHost = System.getProperty("beisu.meeting.host", "www.weiyicloud.com");
		// Integer.getInteger returns 80 when the property is missing or not a valid integer, so
		// with no properties set the string passed next is "<default host>:80".
		int meetingPort = Integer.getInteger("beisu.meeting.port", 80);
		liveClient.a(meetingHost + ":" + meetingPort);
		liveClient.a(meetingHost, meetingPort, "", "", "", joinId, 0, null);
	}
	/**
	 * Used by c(int) for studentVideo and by a(int, boolean) for teacherVideo, both with quality
	 * 1.
	 */
	private void bindVideo(int who, VideoView videoView, int videoQuality) {
		liveClient.f(who);
		liveClient.a(who, true, videoView, 0.0F, 0.0F, 1.0F, 1.0F, 0, false, videoQuality, 0);
	}

	@Override
	public void a(Camera camera) {
	}

	@Override
	public void a() {
	}

	@Override
	public void a(int type) {
		// Codes 1 and 3 share the "poor network" text. For example, type 2 selects the
		// video-reconnect message and 11 the microphone message.
		if (type == 1 || type == 3) {
			tipMessage = "您当前网络环境差";
		} else if (type == 2) {
			tipMessage = "视频发送连接断开重连";
		} else if (type == 4) {
			tipMessage = "";
		} else if (type == 10) {
			tipMessage = "音频连接断开重连";
		} else if (type == 11) {
			tipMessage = "无法开启麦克风";
		}
		Toast.makeText(this, tipMessage, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void b() {
	}

	@Override
	public void a(int type, JSONObject data) {
	}

	@Override
	public void a(int delay, int lost) {
		// Every call with any delay and lost values sets both liveClient flags to true.
		liveClient.a(true);
		liveClient.b(true);
	}

	@Override
	public void a(String id, int width, int height, String streamType, String length, Object data) {
	}

	@Override
	public void b(String id, int width, int height, String streamType, String length, Object data) {
	}

	@Override
	public void a(boolean beClosed, byte[] resolution) {
	}

	@Override
	public void a(Camera isFirstCameraH264Supported, boolean isHalfCameraH264Supported, int isSecondCameraH264Supported) {
	}

	@Override
	public void b(int delay, int lost) {
	}

	@Override
	public void a(boolean hasVideo, boolean speedOk) {
	}

	@Override
	public void c(int who) {
		bindVideo(who, studentVideo, 1);
	}

	/**
	 * Closes the screen whatever value "who" has.
	 */
	@Override
	public void b(int who) {
		finish();
	}

	@Override
	public void a(JSONObject msg) {

	}

	@Override
	public void a(boolean allow) {

	}

	@Override
	public void a(int who, boolean isVideo) {
		bindVideo(who, teacherVideo, 1);
	}

	@Override
	public void c(int delay, int lost) {
	}

	@Override
	public void a(info.emm.a.c quitData) {
		// Shows the value of quitData.p() followed by a fixed message.
		Toast.makeText(this, quitData.p() + "\t 教师以退出教室", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void b(boolean allow) {

	}

	@Override
	public void a(String path, int err, Object data) {

	}

	@Override
	public void a(int who, int type, String msg, JSONObject data) {
		// The message text is appended directly after the fixed prefix.
		Toast.makeText(this, "会场有人发言" +msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void d(int type) {
	}

	@Override
	public void onClick(View v) {
	}
 }
