/*
 * Shows a fixed help screen explaining how to keep push notifications arriving on phones that stop
 * background apps. onCreate inflates the layout and then calls initViews, which sets the header
 * title, turns the left header area into a back control that closes the screen, and loads a
 * built-in HTML page into a WebView. Nothing is fetched from the network or from resources for the
 * page body: the whole text lives in a string literal in initViews. The screen holds no state
 * beyond its view references.
 */
package com.velbevo;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylato.base.BaseActivity;
import com.dordenex.NVRIPC.R;

/**
 * Single-screen activity with no input extras or results; everything it shows is fixed in code and
 * the layout.
 */
public class WTWAT_NoNotifyHelpActivity  extends BaseActivity {
	/**
	 * These views are looked up in initViews and only valid after setContentView has run; only
	 * titleView is assigned here.
	 */
	private TextView titleView, placeholderTextView, footerTextView;
	private WebView webView;
	private ImageView backButton;
	
	/**
	 * Must run after setContentView, because every findViewById call searches the inflated layout.
	 * Called before that, the lookups return null and the first setText call throws.
	 */
	private void initViews(){
		// The layout is expected to contain the shared header ids back, title and left_ll, plus
		// webview.
		backButton = (ImageView)findViewById(R.id.back);
		titleView = ((TextView)findViewById(R.id.title));
		// The title is a hard-coded literal rather than a string resource, so it does not change
		// with the device language.
		titleView.setText("收不到消息推送？");
		titleView.setVisibility(View.VISIBLE);
		// Only the icon is set on the image; the click handling lives on the surrounding container
		// below.
		backButton.setImageResource(R.drawable.wtwsrcimage_selector_back_img);			
		backButton.setVisibility(View.VISIBLE);
		// The listener sits on the left_ll container, not on backButton, so a tap anywhere in that
		// area closes the screen.
		findViewById(R.id.left_ll).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing the activity returns the user to whatever screen started it; nothing is
				// saved or returned.
				finish();
			}
		});
		webView = (WebView) findViewById(R.id.webview);
		// Sets the fallback decoding for text the page does not declare, matching the UTF-8
		// encoding passed to loadDataWithBaseURL below.
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		// Starts empty so the variable is assigned before the try block; the block replaces it
		// with the full page before anything is loaded.
		String data="";

		// The try covers only building and loading the page. The title and back control are
		// already set up by this point, so if loading fails the screen stays usable with an empty
		// WebView.
		try {
			// One div holds all the help text. It starts with a contents list of device models,
			// then gives one section per model with the cause and numbered steps through that
			// phone's settings menus. Sections are separated only by br tags, so reordering or
			// adding a model means editing this literal and its contents list together. The meta
			// tags declaring UTF-8 follow the text.
			data =" <head>\n" +
					"   \n" +
					"\n" +
					"\n" +
					"<div class=\"<%=cls%>\"><span> 如何解决 Android 手机收不到消息推送？<br>\n" +
					"\n" +
					"问题描述<br>\n" +
					"\n" +
					"部分 Android 手机系统在黑屏待机后自动清理后台运行的软件，这样影响了应用正常接收新的消息，需要将应用设置为后台运行应用。各类机型的设置说明如下：<br>\n" +
					"\n" +
					"华为 Mate9 手机设置说明<br>\n" +
					"华为荣耀 6Plus 手机设置说明<br>\n" +
					"华为麦芒手机设置说明<br>\n" +
					"OPPO 手机设置说明<br>\n" +
					"三星 6.0 及以上系统手机设置说明<br>\n" +
					"三星 5.0 系统手机设置说明<br>\n" +
					"三星 4.0 系统手机设置说明<br>\n" +
					"vivo X7 手机设置说明<br>\n" +
					"vivo X9 手机设置说明<br>\n" +
					"乐视手机设置说明<br>\n" +
					"小米手机设置说明<br>\n" +
					"红米 Note 手机设置说明<br>\n" +
					"锤子 T2 手机设置说明<br>\n" +
					"<br><br>华为 Mate9 设置说明<br>\n" +
					"<br>\n" +
					"华为手机需要开启应用自动启动、关闭锁屏清理应用和开启应用通知，主要是解决无法及时收到新的消息通知（需要重新打开应用才能收到新的消息推送）。<br>\n" +
					"\n" +
					"导致原因：<br>\n" +
					"\n" +
					"因为华为手机系统在黑屏待机后自动清理后台运行的软件，这样影响了我们正常接收新的消息，需要将应用软件设置为非清理应用。<br>\n" +
					"\n" +
					"如何设置：<br>\n" +
					"\n" +
					"1、关闭锁屏清理应用<br>\n" +
					"\n" +
					"操作步骤：在“设置 － 电池 － 锁屏清理应用”，找到需要操作的应用，关闭锁屏清理开关。<br>\n" +
					"\n" +
					"2、开启自动运行<br>\n" +
					"\n" +
					"操作步骤：在“手机管家 － 自启管理”，找到应用并允许自启动。<br>\n" +
					"\n" +
					"3、通知设置<br>\n" +
					"\n" +
					"操作步骤：在“设置 － 通知和状态栏 － 通知管理”，找到应用－开启允许通知及其他开关。<br>\n" +
					"\n" +
					"4、多任务界面锁定应用<br>\n" +
					"\n" +
					"操作步骤：点击手机右下角的“功能键 － 进入多任务页面 － 找到应用”，点击应用右上角锁图标锁定。<br>\n" +
					"<br>\n" +
					"<br>华为荣耀 6Plus 设置说明<br>\n" +
					"\n" +
					"导致原因：<br>\n" +
					"\n" +
					"因为华为手机系统在黑屏待机后自动清理后台运行的软件，这样影响了我们正常接收新的消息，需要将应用软件设置为非清理应用。<br>\n" +
					"\n" +
					"如何设置：<br>\n" +
					"\n" +
					"1、开启受保护应用<br>\n" +
					"\n" +
					"操作步骤：在“设置 － 全部设置 － 受保护的后台应用”，找到应用并开启开关。<br>\n" +
					"\n" +
					"2、开启自动运行<br>\n" +
					"\n" +
					"操作步骤：在“设置 － 全部设置 － 开机自动启动”，找到应用并开启开关。<br>\n" +
					"\n" +
					"3、通知设置<br>\n" +
					"\n" +
					"操作步骤：在“设置 － 全部设置 － 通知管理”，找到应用设置为允许通知。<br>\n" +
					"\n" +
					"4、多任务界面锁定应用<br>\n" +
					"\n" +
					"操作步骤：点击手机右下角的正方形“功能键 － 进入多任务页面 － 找到应用”，下拉应用锁定。<br>\n" +
					"<br>\n" +
					"<br>华为麦芒设置说明<br>\n" +
					"\n" +
					"导致原因：<br>\n" +
					"\n" +
					"华为手机需要开启应用自动启动和受保护、允许应用通知，主要是解决使用应用无法及时收到新的消息通知（需要重新打开应用才能收到新的消息推送）。<br>\n" +
					"\n" +
					"如何设置：<br>\n" +
					"\n" +
					"1、开启受保护应用<br>\n" +
					"\n" +
					"操作步骤：在“手机设置 － 高级设置 － 电池管理 － 受保护应用”，找到应用设置为开启保护。<br>\n" +
					"\n" +
					"2、开启自动运行<br>\n" +
					"\n" +
					"操作步骤：在“手机设置 － 权限管理 － 自动启动管理”，找到应用开启开关。<br>\n" +
					"\n" +
					"3、通知设置<br>\n" +
					"\n" +
					"操作步骤：在“手机设置－通知栏和状态栏－通知中心”，找到应用设置为开启允许通知和其他选项。<br>\n" +
					"\n" +
					"4、多任务界面锁定应用<br>\n" +
					"\n" +
					"操作步骤：点击手机右下角的正方形“功能键 － 进入多任务页面”，找到应用后下拉拖拽应用界面锁定应用。<br>\n" +
					"<br>\n" +
					"<br>OPPO 设置说明<br>\n" +
					"\n" +
					"OPPO 手机需要开启应用后台运行应用，主要是解决使用应用无法及时收到新的消息通知（需要重新打开应用才能收到新的消息推送），本设置教程适用于搭载 Color OS 3.0 的 OPPO 手机，如：R9、R9s、A57、A59、R7 等。<br>\n" +
					"\n" +
					"导致原因：<br>\n" +
					"\n" +
					"因为手机系统在黑屏待机后自动清理后台运行的软件，这样影响了我们正常接收新的消息，需要将应用设置为后台运行应用。<br>\n" +
					"\n" +
					"如何设置：<br>\n" +
					"\n" +
					"1、后台保活<br>\n" +
					"\n" +
					"操作步骤：在“设置 － 电池” ，找到应用后关闭“后台冻结”，关闭“检测到异常时自动优化”。<br>\n" +
					"\n" +
					"2、开机自动运行<br>\n" +
					"\n" +
					"操作步骤：在“手机管家 － 权限隐私 － 自启动管理”，找到应用开启开关。<br>\n" +
					"\n" +
					"3、通知设置：<br>\n" +
					"\n" +
					"操作步骤：在“设置 － 通知与状态栏 － 通知管理”，找到应用设置为开启所有选项。<br>\n" +
					"\n" +
					"4、多任务界面锁定<br>\n" +
					"\n" +
					"操作步骤：手机左下角的“功能键 － 找到应用 － 拖曳应用下滑”。<br>\n" +
					"<br>\n" +
					"<br>三星 6.0 及以上系统设置说明<br>\n" +
					"\n" +
					"三星手机需要开启应用自动运行应用程序，主要是解决使用应用无法及时收到新的消息通知（需要重新打开应用才能收到新的消息推送）。<br>\n" +
					"\n" +
					"导致原因：<br>\n" +
					"\n" +
					"因为三星手机系统在黑屏待机后自动清理后台运行的软件，这样影响了我们正常接收新的消息，需要将应用设置为自动运行应用程序。<br>\n" +
					"\n" +
					"如何设置：<br>\n" +
					"\n" +
					"1、开启自动运行<br>\n" +
					"\n" +
					"操作步骤：在“智能管理器 － 点击内存 － 点击自动运行应用程序”，找到应用开启开关。<br>\n" +
					"\n" +
					"2、通知设置<br>\n" +
					"\n" +
					"操作步骤：在“手机设置 － 通知”，找到应用设置为开启通知。<br>\n" +
					"\n" +
					"3、多任务界面锁定应用<br>\n" +
					"\n" +
					"操作步骤：点击手机左下角的“功能键 － 进入多任务页面”，找到应用点击锁图标锁定应用。<br>\n" +
					"<br>\n" +
					"<br>三星 5.0 系统设置说明<br>\n" +
					"\n" +
					"导致原因：<br>\n" +
					"\n" +
					"因为三星手机系统在黑屏待机后自动清理后台运行的软件，这样影响了我们正常接收新的消息，需要将应用开启自运行。<br>\n" +
					"\n" +
					"如何设置：<br>\n" +
					"\n" +
					"1、开启自动运行及消息通知<br>\n" +
					"\n" +
					"操作步骤：在“手机设定 - 应用程序管理器 - 已下载”中，找到应用点击打开开启显示通知，自动运行。<br>\n" +
					"\n" +
					"<br>三星 4.0 系统设置说明<br>\n" +
					"\n" +
					"三星手机需要打开显示通知，主要解决使用应用无法及时收到新的消息通知（需要重新打开应用才能收到新的消息推送）<br>\n" +
					"\n" +
					"如何设置：<br>\n" +
					"<br>\n" +
					"1、开启显示通知<br>\n" +
					"\n" +
					"操作步骤：在“手机设定 － 应用程序管理器 － 已下载”中，找到应用点击打开开启显示通知。<br>\n" +
					"<br>\n" +
					"<br>vivo X7 设置说明<br>\n" +
					"\n" +
					"导致原因：<br>\n" +
					"\n" +
					"因为 vivo 手机系统在黑屏待机后自动清理后台运行的软件，这样影响了我们正常接收新的消息，需要将应用设置为后台运行应用。<br>\n" +
					"<br>\n" +
					"如何设置：<br>\n" +
					"\n" +
					"1、自启动管理<br>\n" +
					"\n" +
					"操作步骤：在手机中点击“管家 － 软件管理 － 自启动管理”，找到应用，开启开关。<br>\n" +
					"\n" +
					"2、通知设置<br>\n" +
					"\n" +
					"操作步骤：打开手机“设置 - 状态栏与通知”，从应用列表中找到应用后点击开启允许通知等条目。<br>\n" +
					"\n" +
					"3、添加白名单<br>\n" +
					"<br>\n" +
					"操作步骤：打开“应用 － 从屏幕底部向上滑动或长按 Home 键 － 进入多任务页面 － 找到应用 － 长按应用图标”，点击加入白名单。<br>\n" +
					"<br>\n" +
					"<br>vivo X9 设置说明<br>\n" +
					"\n" +
					"导致原因：<br>\n" +
					"\n" +
					"因为 vivo 手机在黑屏待机后自动清理后台运行的软件，这样影响了我们正常接收新的消息，需要将应用设置为自动运行程序。<br>\n" +
					"\n" +
					"如何设置：<br>\n" +
					"\n" +
					"1、受保护的后台应用<br>\n" +
					"\n" +
					"操作步骤：在手机“设置 － 电池 － 后台高耗电”，找到应用点击开关开启后台运行。<br>\n" +
					"\n" +
					"2、开启自启动<br>\n" +
					"\n" +
					"操作步骤：在“设置 － 更多设置 － 权限管理”，找到应用点击进入，开启自启动开关。<br>\n" +
					"\n" +
					"3、通知设置<br>\n" +
					"\n" +
					"操作步骤：在“设置 － 状态栏与通知”，找到应用点击打开开启允许通知及其他相关开关。<br>\n" +
					"\n" +
					"4、多任务界面锁定应用<br>\n" +
					"\n" +
					"操作步骤：点击手机左下角“功能键 － 进入多任务界面”，找到应用后下拉拖拽应用界面出现锁图标即可。<br>\n" +
					"\n" +
					"<br>乐视手机设置说明<br>\n" +
					"\n" +
					"乐视手机需要把应用开启应用保护，避免被系统自动清理，允许应用通知，解决使用应用无法及时收到新消息通知。<br>\n" +
					"\n" +
					"导致原因：<br>\n" +
					"\n" +
					"乐视手机系统在灭屏待机后会自动清理后台运行的 APP，这样影响了应用正常接收新的消息，需要将应用设置为应用保护。<br>\n" +
					"<br>\n" +
					"如何设置：<br>\n" +
					"\n" +
					"1、应用保护设置<br>\n" +
					"\n" +
					"操作步骤：在手机左下角的正方形“功能键 － 进入多任务页面”，向下滑动应用的界面，缩列图上出现锁图标即可。<br>\n" +
					"\n" +
					"2、通知设置<br>\n" +
					"\n" +
					"操作步骤：在手机“设置 － 通知管理 － 应用 － 开启通知 - 自定义 - 开启优先通知”，图标角标，显示横幅通知，在锁屏上显示通知。<br>\n" +
					"<br>\n" +
					"<br>小米手机设置说明<br>\n" +
					"\n" +
					"小米手机需要开启应用自动运行应用程序，主要是解决使用应用无法及时收到新的消息通知（需要重新打开应用才能收到新的消息推送）。<br>\n" +
					"\n" +
					"导致原因：<br>\n" +
					"\n" +
					"因为小米手机系统在黑屏待机后自动清理后台运行的软件，这样影响了我们正常接收新的消息，需要将应用设置为自动运行应用程序。<br>\n" +
					"\n" +
					"如何设置：<br>\n" +
					"\n" +
					"1、开启自动启动<br>\n" +
					"\n" +
					"操作步骤：在“安全中心 － 授权管理 － 自启动管理”，找到应用开启开关。<br>\n" +
					"\n" +
					"2、神隐模式<br>\n" +
					"\n" +
					"操作步骤：在手机“设置 － 电量和性能 － 神隐模式 － 应用配置”，找到应用后点击无限制并允许定位。<br>\n" +
					"\n" +
					"3、通知设置<br>\n" +
					"\n" +
					"操作步骤：在手机“设置 － 通知和状态栏 － 通知管理”，找到应用后开启允许通知和其他选项。<br>\n" +
					"\n" +
					"4、多任务界面锁定应用<br>\n" +
					"\n" +
					"操作步骤：点击手机左下角的“功能键 － 进入多任务页面”，找到应用后拖曳应用下滑－点击锁定任务。<br>\n" +
					"<br>\n" +
					"<br>红米 Note 设置说明<br>\n" +
					"\n" +
					"导致原因：<br>\n" +
					"\n" +
					"因为小米手机在黑屏待机后自动清理后台运行的软件，这样影响了我们正常接收新的消息，需要将应用设置为自动运行程序。<br>\n" +
					"\n" +
					"如何设置：<br>\n" +
					"\n" +
					"1、开机自动启动<br>\n" +
					"\n" +
					"操作步骤：在“安全中心 － 授权管理 － 自启动管理”，找到应用并开启开关。<br>\n" +
					"\n" +
					"2、通知设置<br>\n" +
					"\n" +
					"操作步骤：在手机“设置 － 通知和状态栏 － 通知管理”，找到应用－开启通知。<br>\n" +
					"\n" +
					"3、多任务界面锁定应用<br>\n" +
					"\n" +
					"操作步骤：点击手机左下角的“功能键 － 进入多任务页面”，找到应用后下拉应用锁定。<br>\n" +
					"<br>\n" +
					"<br>锤子 T2 设置说明<br>\n" +
					"\n" +
					"如何设置：<br>\n" +
					"\n" +
					"1、通知设置<br>\n" +
					"\n" +
					"操作步骤：在“设置 － 应用管理 － 应用程序管理”，找到应用设置为允许推送通知。<br>\n" +
					"\n" +
					"2、启动设置，有三种方式可以进行设置，操作如下：<br>\n" +
					"\n" +
					"1）在“设置 － 应用管理 － 应用程序管理”，找到应用后在“权限管理”中设置允许被系统启动。<br>\n" +
					"\n" +
					"2）在“手机管理 － 权限管理 － 自启动权限管理”中，找到应用后设置为允许被系统启动。<br>\n" +
					"\n" +
					"3）在“手机管理 － 权限管理 － 第三方应用权限管理”，找到应用设置为允许被系统启动。<br>\n" +
					"\n" +
					"3、设置永不断网<br>\n" +
					"\n" +
					"操作步骤：在“手机管理 － 省电优化 － 详细设置”中，找到应用点击后设置为永不断网。</span></div>\n" +
					"\n" +
					"    <meta name=\"content-type\" content=\"text/html; charset=utf-8\">\n" +
					"    <meta http-equlv=\"Content-Type\" content=\"text/html;charset=utf-8\"> \n" +
					" </head>";
			// A null base URL means relative links and resources in the page have no origin to
			// resolve against; the page uses none, so all content comes from the string itself.
			// The mime type and UTF-8 encoding tell the WebView how to read the Chinese text.
			webView.loadDataWithBaseURL(null, data, "text/html", "UTF-8",null);
	
		} catch (Exception e) {
			// Errors are only printed to the log; the user sees no message, just a blank page
			// area.
			e.printStackTrace();
		}
	
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The base class must initialise first, before any layout or views are touched.
		super.onCreate(savedInstanceState);
		// Inflates the layout whose ids initViews looks up; it has to come before initViews for
		// those lookups to find anything.
		setContentView(R.layout.wtwlayout_activity_no_notifyhelp);
		
		
		// All setup is done in a single call on every creation, including re-creation after a
		// configuration change, so the page is rebuilt and reloaded each time. No saved state is
		// read.
		initViews();
	}
}
