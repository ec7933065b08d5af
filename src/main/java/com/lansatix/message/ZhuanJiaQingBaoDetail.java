/*
 * Shows a remote page in a WebView and lets the page's script drive the app through a bridge
 * object named myObj: opening other screens, sharing, dialling, clearing the download folder and
 * playing voice clips. Before leaving the screen, most bridge calls stop the clip and interrupt
 * its download. A clip is downloaded in blocks by several threads into a folder on external
 * storage. When the progress messages reach the full size, it is decoded natively, read whole into
 * memory and played by AudioPlayer. The page's LoadSound, CloseSound and timer functions keep its
 * clip icons in step. WebRefreshEvent posts from EventBus reload or close the screen.
 */
package com.lansatix.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.lansatix.data.model.AlipayGetIdData;
import com.lansatix.data.web.PopularDailogGetData;
import com.lansatix.event.WebRefreshEvent;
import com.lansatix.image.ImageDetailActivity;
import com.lansatix.util.DialogUtils;
import com.lansatix.util.GetBaseData;
import com.lansatix.util.LogUtil;
import com.lansatix.util.ProgressDialogUtil;
import com.lansatix.util.ProgressWebView;
import com.genius.aduio.AudioParam;
import com.genius.aduio.AudioPlayer;
import com.genius.aduio.FileDownloadThread;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class ZhuanJiaQingBaoDetail extends FragmentActivity {
    private AlipayGetIdData mdata; // 支付宝接口数据对象
    private ImageView back;
    private Handler mHandler;
    private AudioPlayer mAudioPlayer;
    private TextView title;
    private View view;
    /**
     * True once the current touch gesture has drifted more than 10 px on either axis. It is reset
     * on each ACTION_DOWN.
     */
    private boolean hasMoved = false;
    private GetBaseData BaseData;
    private float lastTouchX;
    private float lastTouchY;
    private ProgressBar mProgressbar;
    /**
     * murl is the page base, and username is appended to it with no separator. downloadUrl,
     * fileName and voicetime describe the selected clip, and voiceId and voiceI are echoed to the
     * page's sound functions. The ...old fields remember the clip tapped before, so a second tap
     * on the same clip toggles it instead of downloading it again.
     */
    String murl = null, myurl = null, mtitle = null, username = null, downloadUrl = "", fileName = "", voicetime = "",
            voiceId = "", voiceI = "", downloadUrlold = "", fileNameold = "", voiceIdOld = "", voiceIOld = "";
    /**
     * Both flags are read and written only on the main thread: PlayAudio re-posts itself there,
     * and dHandler runs there.
     */
    private Boolean IsPlaying = false;
    private Boolean IsLoading = false;
    /**
     * The running download, kept so that any tap, navigation or teardown can interrupt it. It is
     * set to null after an interrupt so the next check skips it.
     */
    downloadTask downlodTask;
    /**
     * Position and time of the last ACTION_DOWN, used in onTouchEvent to detect a quick swipe to
     * the right.
     */
    float downXValue;
    long downTime;
    private LinearLayout error;
    ProgressWebView mWebView;
    private String strDePath;
    /**
     * Written on the background thread by PopularDailogTask and read back in its onPostExecute on
     * the main thread.
     */
    String popularMsg;

    @Override
    @SuppressLint("InflateParams")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = View.inflate(this, R.layout.fragment_zhuanjiaqingbao_detail, null);
        setContentView(view);
        BaseData = new GetBaseData(this);
        // Loads the native code behind DecodeAudio; this must happen before the first decode.
        System.loadLibrary("AudioPlayerDemo");
        // GetData must run before initView, because initView shows mtitle and loads murl.
        GetData();
        initView();
        // A registration failure is swallowed so the page still opens without refresh events.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
        }

    }

    // EventBus的回调函数
    public void onEventMainThread(WebRefreshEvent event) {
        LogUtil.e("---CompanyGoodsActivity", event.getType() + "");
        // Type 1 rebuilds the page address from preferences with the current username. murl is
        // re-read there because GetData stores it under a shared key. Type 3 closes the screen.
        // Type 4, posted by the bridge's refresh, reloads once a page address exists.
        switch (event.getType()) {
            case 1:

                murl = BaseData.getData("TOPSHENGLANGMESSAGE_LOGIN_DATA", "murl");
                username = BaseData.getData("TOPSHENGLANGMESSAGE_LOGIN_DATA",
                        "TOPSHENGLANGMESSAGE_LOGIN_USERNAME");
                mWebView.loadUrl(murl + username);
                break;
            case 3:
                this.finish();
                overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
                break;
            case 4:
                if (murl != null) {
                    mWebView.reload();
                }
                break;
            default:
                break;

        }
    }

    /*************************
     * @Description 得到从其他页面传过来的数据
     *************************/
    public void GetData() {
        // Assumes the launching intent carries extras with "url" and "teachername"; getExtras
        // returns null otherwise and the next lines would fail.
        username = BaseData.getData("TOPSHENGLANGMESSAGE_LOGIN_DATA",
                "TOPSHENGLANGMESSAGE_LOGIN_USERNAME");
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        murl = bundle.getString("url");
        mtitle = bundle.getString("teachername");
        // Saves murl under "murl" so that a type-1 refresh event can reload the page. Every
        // instance writes the same key, so the most recently opened one wins.
        SharedPreferences sharePreferences = this.getSharedPreferences("TOPSHENGLANGMESSAGE_LOGIN_DATA",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharePreferences.edit();
        editor.putString("murl", murl);
        editor.commit();
    }

    /*************************
     * @Description 初始化各种用到的控件
     *************************/
    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        title = (TextView) findViewById(R.id.text_title);
        title.setText(mtitle);
        back = (ImageView) findViewById(R.id.button_back);
        mProgressbar = (ProgressBar) findViewById(R.id.download_progress);

        // Back arrow: stop the clip and the download before finishing, so audio does not keep
        // playing after the screen closes.
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (IsPlaying) {
                    stop();
                }
                if (downlodTask != null) {
                    downlodTask.interrupt();
                }
                ZhuanJiaQingBaoDetail.this.finish();
                overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
            }
        });
        error = (LinearLayout) findViewById(R.id.erroinfo);
        // The error panel doubles as a retry button: it swaps back to the WebView and reloads the
        // failed page.
        error.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                error.setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);
                mWebView.reload();

            }
        });
        mWebView = (ProgressWebView) findViewById(R.id.activity_zhuanjiaqingbao_detail_webview);
        // With caching off, every load and reload fetches fresh page content.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.requestFocus();
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.addJavascriptInterface(new JavaScriptObject(this), "myObj");
        // For example, a murl that ends where a user value belongs receives the username directly
        // after it.
        mWebView.loadUrl(murl + username);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links whose host differs from murl's host are handed to another app through
                // ACTION_VIEW. Same-host links stay inside this WebView. Returning true in both
                // cases stops the WebView's default handling.
                if (!Uri.parse(murl).getHost().equals(Uri.parse(url).getHost())) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Any load error hides the page and shows the tap-to-retry panel.
                mWebView.setVisibility(View.GONE);
                error.setVisibility(View.VISIBLE);
            }

        });

    }

    /**
     * JavaScript调用Java
     */
    public class JavaScriptObject {
        /**
         * Page script reaches the methods of this class as myObj. They run on a WebView bridge
         * thread rather than the main thread. They reach the activity through
         * ZhuanJiaQingBaoDetail.this, so the stored context is not used by the methods shown.
         */
        Context mContxt;

        public JavaScriptObject(Context mContxt) {
            this.mContxt = mContxt;
        }

        public void showLogin() {
            if (downlodTask != null) {
                downlodTask.interrupt();
                downlodTask = null;
            }
            if (IsPlaying) {
                stop();
            }
            Intent intent = new Intent();
            intent.setClass(ZhuanJiaQingBaoDetail.this, LoginActivity.class);
            Bundle bundle = new Bundle();
            // Tags the login request with this screen's name under "whichpage".
            bundle.putString("whichpage", "ZhuanJiaQingBaoDetail");
            intent.putExtras(bundle);
            startActivity(intent);
        }

        public void refresh() {
            if (downlodTask != null) {
                downlodTask.interrupt();
                downlodTask = null;
            }
            if (IsPlaying) {
                stop();
            }
            // Reloads through an EventBus event rather than calling the WebView directly, because
            // this runs on the bridge thread. onEventMainThread delivers the reload on the main
            // thread, and every registered instance of this screen receives it.
            EventBus.getDefault().post(new WebRefreshEvent(4));

        }

        public void interestOnClick() {
            if (downlodTask != null) {
                downlodTask.interrupt();
                downlodTask = null;
            }
            if (IsPlaying) {
                stop();
            }
            // Only leaves a flag in preferences; nothing here navigates or reloads.
            BaseData.setData("TOPSHENGLANGMESSAGE_LOGIN_DATA", "gorefreshwode", "1");

        }

        public void zaiXianKeTangDetail(String url, String teachername) {
            if (downlodTask != null) {
                downlodTask.interrupt();
                downlodTask = null;
            }
            if (IsPlaying) {
                stop();
            }
            // Opens the course detail screen with the same "url" and "teachername" extras that
            // GetData reads here.
            System.out.println(url);
            Intent intent = new Intent();
            intent.setClass(ZhuanJiaQingBaoDetail.this, ZaiXianKetangDetail.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putString("teachername", teachername);
            intent.putExtras(bundle);
            startActivity(intent);
        }

        public void showImage(String url) {
            if (downlodTask != null) {
                downlodTask.interrupt();
                downlodTask = null;
            }
            if (IsPlaying) {
                stop();
            }
            System.out.println(url);
            // The image viewer takes an array under "mimg", so the single URL is wrapped as a
            // one-element array.
            String[] mimgs = {url};
            Intent intent = new Intent();
            intent.setClass(ZhuanJiaQingBaoDetail.this, ImageDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putStringArray("mimg", mimgs);
            intent.putExtras(bundle);
            startActivity(intent);
        }

        public void TeacherLive(String zhibourl, String wenzhangurl, String teachername) {
            if (downlodTask != null) {
                downlodTask.interrupt();
                downlodTask = null;
            }
            if (IsPlaying) {
                stop();
            }
            // Both page URLs travel through shared preferences, while only the teacher name goes
            // in the intent extras.
            BaseData.setData("TOPSHENGLANGMESSAGE_LOGIN_DATA", "zhibourl", zhibourl);
            BaseData.setData("TOPSHENGLANGMESSAGE_LOGIN_DATA", "wenzhangurl", wenzhangurl);
            Intent intent = new Intent();
            intent.setClass(ZhuanJiaQingBaoDetail.this, TeacherLiveActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("teachername", teachername);
            intent.putExtras(bundle);
            startActivity(intent);
        }

        public void zhuanJiaQingBaoDetail(String url, String teachername) {
            if (downlodTask != null) {
                downlodTask.interrupt();
                downlodTask = null;
            }
            if (IsPlaying) {
                stop();
            }
            Intent intent = new Intent();
            // Opens a fresh instance of this same screen. Its GetData overwrites the shared "murl"
            // preference, and both instances stay registered for refresh events.
            intent.setClass(ZhuanJiaQingBaoDetail.this, ZhuanJiaQingBaoDetail.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putString("teachername", teachername);
            intent.putExtras(bundle);
            startActivity(intent);
        }

        public void showUpDate(String url) {
            if (downlodTask != null) {
                downlodTask.interrupt();
                downlodTask = null;
            }
            if (IsPlaying) {
                stop();
            }
            Intent intent = new Intent();
            intent.setClass(ZhuanJiaQingBaoDetail.this, UpdateDetail.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            intent.putExtras(bundle);
            startActivity(intent);
        }

        public void zhuanJiaQingBaoList(String url) {
            if (downlodTask != null) {
                downlodTask.interrupt();
                downlodTask = null;
            }
            if (IsPlaying) {
                stop();
            }
            Intent intent = new Intent();
            intent.setClass(ZhuanJiaQingBaoDetail.this, ZhuanJiaQingBaoList.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            intent.putExtras(bundle);
            startActivity(intent);
        }

        public void luYuan(String tid) {
            if (downlodTask != null) {
                downlodTask.interrupt();
                downlodTask = null;
            }
            if (IsPlaying) {
                stop();
            }
            Intent intent = new Intent();
            intent.setClass(ZhuanJiaQingBaoDetail.this, LiuYanActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("tid", tid);
            intent.putExtras(bundle);
            startActivity(intent);
        }

        public void share(String url, final String id, String title, String content, String createtime,
                          String logourl, String messageurl) {
            if (downlodTask != null) {
                downlodTask.interrupt();
                downlodTask = null;
            }
            if (IsPlaying) {
                stop();
            }
            // Argument order is remapped: messageurl becomes the shared link, and url is only
            // stored as shareUrl together with id and the current username.
            showShare(title, content, messageurl, logourl, id, url, username);
        }

        public void addcomment(String url, String id) {
            if (downlodTask != null) {
                downlodTask.interrupt();
                downlodTask = null;
            }
            if (IsPlaying) {
                stop();
            }
            Intent intent = new Intent();
            intent.setClass(ZhuanJiaQingBaoDetail.this, PingLunActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            // The page's id is passed to the comment screen under the "tid" key.
            bundle.putString("tid", id);
            intent.putExtras(bundle);
            startActivity(intent);
        }

        public void PayGoldDetail(String url, String teachername) {
            if (downlodTask != null) {
                downlodTask.interrupt();
                downlodTask = null;
            }
            if (IsPlaying) {
                stop();
            }
            Intent intent = new Intent();
            intent.setClass(ZhuanJiaQingBaoDetail.this, PayGold.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putString("teachername", teachername);
            intent.putExtras(bundle);
            startActivity(intent);
        }

        /**
         * 第三方支付
         *
         * @param url
         */
        public void dyteacher(String url, String pid, String tid) {
            if (downlodTask != null) {
                downlodTask.interrupt();
                downlodTask = null;
            }
            if (IsPlaying) {
                stop();
            }
            System.out.println("点了" + url);
            // Hands the payment address and the pid and tid identifiers to the payment screen
            // unchanged.
            Intent intent = new Intent();
            intent.setClass(ZhuanJiaQingBaoDetail.this, PayIndexNew.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putString("pid", pid);
            bundle.putString("tid", tid);
            intent.putExtras(bundle);
            startActivity(intent);

        }

        public void showLive(String teachername, String tid) {
            if (downlodTask != null) {
                downlodTask.interrupt();
                downlodTask = null;
            }
            if (IsPlaying) {
                stop();
            }
            Intent intent = new Intent();
            intent.setClass(ZhuanJiaQingBaoDetail.this, ZhiBoJianActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("tid", tid);
            bundle.putString("teachername", teachername);
            intent.putExtras(bundle);
            startActivity(intent);
        }

        public void addQQGroup(String url, String key) {
            if (downlodTask != null) {
                downlodTask.interrupt();
                downlodTask = null;
            }
            if (IsPlaying) {
                stop();
            }
            Intent intent = new Intent();
            // The target URI is url and key joined directly, with no action set on the intent. If
            // no installed app handles it, startActivity throws and the toast is shown instead.
            intent.setData(Uri.parse(url + key));
            try {
                startActivity(intent);
            } catch (Exception e) {

                Toast.makeText(ZhuanJiaQingBaoDetail.this, "未安装QQ或安装的版本不支持", Toast.LENGTH_LONG).show();
            }

        }

        /**
         * Toggles one voice clip, with four outcomes. Example: the first tap on clip A finds no
         * remembered clip, so A is downloaded and plays when complete. Tapping A during the
         * download cancels it and forgets A, so a third tap downloads again. Tapping A while it
         * plays stops it, and tapping again replays it without downloading. Tapping clip B while A
         * plays stops A and downloads B.
         */
        public void PlayAudio(String id, String i, String time, String VoiceUploadurl, String Voice) {
            // 页面的调用来自JavaBridge线程，转到界面线程上再改动播放状态
            if (Looper.myLooper() != Looper.getMainLooper()) {
                // Re-posts the identical call to the main thread and returns, so the body below
                // always runs on the main thread, one tap at a time.
                mWebView.post(new Runnable() {
                    public void run() {
                        PlayAudio(id, i, time, VoiceUploadurl, Voice);
                    }
                });
                return;
            }
            System.out.println("1");
            // voiceId and voiceI still name the previously selected clip here, so this resets that
            // clip's icon on the page before the new selection is stored.
            mWebView.loadUrl("javascript:CloseSound('" + voiceId + "','" + voiceI + "')");

            // The page passes the text "undefined" when a clip has no upload address. Names that
            // do not resolve inside the download folder are also ignored, after the old icon has
            // been closed.
            if (!VoiceUploadurl.equals("undefined") && isInDownloadDir(Voice)) {
                downloadUrl = VoiceUploadurl;
                voicetime = time.trim();
                System.out.println("voicetime:" + voicetime + "+" + Voice + "+" + id);
                fileName = Voice;
                voiceId = id;
                voiceI = i;
                System.out.println(downloadUrl + "@@@@" + downloadUrlold);
                // Same address and file name as the last tap means a tap on the same clip.
                if (downloadUrlold.equals(downloadUrl) && fileNameold.equals(fileName)) {
                    System.out.println("一致");
                    if (IsLoading) {
                        IsLoading = false;
                        if (downlodTask != null) {
                            downlodTask.interrupt();
                            downlodTask = null;
                        }
                        // Clearing the remembered clip makes the next tap on it take the download
                        // branch again.
                        downloadUrlold = "";
                        fileNameold = "";
                    } else if (IsPlaying) {

                        stop();
                        IsPlaying = false;
                        if (downlodTask != null) {
                            downlodTask.interrupt();
                            downlodTask = null;
                        }

                    } else {

                        // Idle on the same clip: replays through the player that initLogic
                        // prepared for it, without downloading again.
                        IsPlaying = true;
                        if (downlodTask != null) {
                            downlodTask.interrupt();
                            downlodTask = null;
                        }
                        mWebView.loadUrl("javascript:LoadSound('" + voiceId + "','" + voiceI + "')");
                        play();

                    }

                } else {
                    System.out.println("不一致");
                    if (IsPlaying) {
                        stop();
                        if (downlodTask != null) {
                            downlodTask.interrupt();
                            downlodTask = null;
                        }
                        IsPlaying = false;
                    }
                    // Remembers this clip before the download starts, so a tap during loading is
                    // recognised as the same clip and cancels it.
                    voiceIdOld = voiceId;
                    voiceIOld = voiceI;
                    downloadUrlold = downloadUrl;
                    fileNameold = fileName;
                    mWebView.loadUrl("javascript:LoadSound('" + voiceId + "','" + voiceI + "')");
                    doDownload();

                }

            }
        }

        public void callphone(String tel) {
            if (downlodTask != null) {
                downlodTask.interrupt();
                downlodTask = null;
            }
            if (IsPlaying) {
                stop();
            }
            final String mtel = tel;
            DialogUtils.show(ZhuanJiaQingBaoDetail.this, "您确定要拨打电话吗？", new DialogInterface.OnClickListener() {
                @SuppressLint({"UseValueOf", "CommitPrefEdits"})
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // ACTION_CALL places the call immediately instead of opening the dialler, so
                    // the confirmation dialog is the user's only chance to back out.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mtel));
                    startActivity(intent);

                }
            }, null);

        }


        public void clearCache() {
            // Creates the folder if it is missing, then empties it, leaving the folder itself in
            // place. Unlike the other bridge calls, it does not stop the current download or
            // playback.
            String path = Environment.getExternalStorageDirectory() + "/amosdownload/";
            File file = new File(path);
            if (!file.exists()) {
                file.mkdir();
            }
            deleteAllFiles(file);
            Toast.makeText(ZhuanJiaQingBaoDetail.this, "清理缓存成功", Toast.LENGTH_SHORT).show();
        }


        public void PopularDialog(String id, String url, String m, final String title) {
            if (downlodTask != null) {
                downlodTask.interrupt();
                downlodTask = null;
            }
            if (IsPlaying) {
                stop();
            }

            // Copies the arguments into final locals so the dialog's click listener can capture
            // them.
            final String murl = url;
            final String mm = m;
            final String mid = id;
            DialogUtils.show(ZhuanJiaQingBaoDetail.this, title, new DialogInterface.OnClickListener() {
                @SuppressLint({"UseValueOf", "CommitPrefEdits"})
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // This order must match doInBackground, which reads url, m and id as
                    // params[0], [1] and [2].
                    String[] data = {murl, mm, mid};
                    PopularDailogTask task = new PopularDailogTask();
                    task.execute(data);
                }
            }, null);
        }


    }

    /**
     * Compares canonical paths so that ".." segments and links are resolved before the check. For
     * example, "clip.amr" resolves to base/clip.amr and passes, while "../x" resolves outside the
     * folder and fails. Requiring the trailing separator also rejects the folder itself and any
     * sibling folder whose name merely starts with the same text. An I/O error during resolution
     * counts as outside.
     */
    private boolean isInDownloadDir(String name) {
        if (name == null) {
            return false;
        }
        try {
            File base = new File(Environment.getExternalStorageDirectory() + "/amosdownload/").getCanonicalFile();
            File target = new File(base, name).getCanonicalFile();
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Deletes depth-first, because File.delete fails on a non-empty directory. Calling this on a
     * plain file is harmless, since listFiles returns null and the loop is skipped. Failed deletes
     * are ignored, so leftovers stay silently.
     */
    private void deleteAllFiles(File root) {
        File files[] = root.listFiles();
        if (files != null)
            for (File f : files) {
                if (f.isDirectory()) { // 判断是否为文件夹
                    deleteAllFiles(f);
                    try {
                        f.delete();
                    } catch (Exception e) {
                    }
                } else {
                    if (f.exists()) { // 判断是否存在
                        deleteAllFiles(f);
                        try {
                            f.delete();
                        } catch (Exception e) {
                        }
                    }
                }
            }
    }

    private void showShare(String title, String content, String url, String logourl, String id, String mmurl,
                           String username) {

        // The SDK is initialised before the share object is built, on every share.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        SharedPreferences sharePreferences = this.getSharedPreferences("TOPSHENGLANGMESSAGE_LOGIN_DATA",
                Context.MODE_PRIVATE);
        // Records what is being shared in preferences, with commit completing the write before the
        // share UI appears.
        SharedPreferences.Editor editor = sharePreferences.edit();
        editor.putString("shareId", id);
        editor.putString("shareUrl", mmurl);
        editor.putString("ShareUsername", username);
        editor.commit();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setTitle(title);
        oks.setTitleUrl(url);
        oks.setText(content);// 简介
        oks.setImageUrl(logourl);// 图标url
        oks.setUrl(url);
        oks.setComment("");
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl("http://www.site.example");
        oks.show(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The Back key does the same cleanup as the back arrow and returns true so the key is
        // consumed here. Other keys return false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (IsPlaying) {
                stop();
            }
            if (downlodTask != null) {
                downlodTask.interrupt();
            }
            this.finish();
            overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
            return true;
        }
        return false;
    }

    public boolean dispatchTouchEvent() {
        return true;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent evt) {
        mWebView.requestDisallowInterceptTouchEvent(true);
        boolean consumed = super.onTouchEvent(evt);
        switch (evt.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = evt.getX();
                lastTouchY = evt.getY();
                downXValue = evt.getX();
                downTime = evt.getEventTime();
                hasMoved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                hasMoved = moved(evt);
                break;
            case MotionEvent.ACTION_UP:
                float currentX = evt.getX();
                long currentTime = evt.getEventTime();
                float difference = Math.abs(downXValue - currentX);
                long time = currentTime - downTime;
                if (downXValue < currentX) {
                    if (difference > 200 && time < 220) {

                        ZhuanJiaQingBaoDetail.this.finish();
                        overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
                    }

                }
                if (downXValue > currentX) {
                    if (difference > 100) {

                    }
                }
                break;
            default:
                break;
        }
        return consumed;
    }

    /**
     * Sticky within a gesture: once true it stays true until the next ACTION_DOWN. Example: down
     * at (100,100), then a move to (105,112), gives dy=12 > 10, so it returns true.
     */
    private boolean moved(MotionEvent evt) {
        return hasMoved || Math.abs(evt.getX() - lastTouchX) > 10 || Math.abs(evt.getY() - lastTouchY) > 10;
    }

    @SuppressLint("HandlerLeak")
    public void initLogic() {

        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 16: // 播放状态变化
                        showState((Integer) msg.obj);
                        break;
                }
            }
        };
        mAudioPlayer = new AudioPlayer(mHandler);
        AudioParam audioParam = getAudioParam();
        mAudioPlayer.setAudioParam(audioParam);
        byte[] data = getPCMData();
        mAudioPlayer.setDataSource(data);
        mAudioPlayer.prepare();
    }

    @SuppressLint("HandlerLeak")
    Handler dHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) { // 下载失败：提示并忘掉这段音频，再点可重新下载
                IsLoading = false;
                downloadUrlold = "";
                fileNameold = "";
                mWebView.loadUrl("javascript:CloseSound('" + voiceId + "','" + voiceI + "')");
                Toast.makeText(ZhuanJiaQingBaoDetail.this, "网络不给力，请重试", Toast.LENGTH_SHORT).show();
                return;
            }
            // ProgressBar caps progress at its max, which downloadTask set to the file length.
            // Example: max 200000 and size 200000 give 1.0, so 100 and playback begins. Size
            // 199999 gives 99.9995, which truncates to 99, so nothing happens until a later
            // message.
            mProgressbar.setProgress(msg.getData().getInt("size"));
            float temp = (float) mProgressbar.getProgress() / mProgressbar.getMax();
            int progress = (int) (temp * 100);
            if (progress == 100) {
                // The native decoder receives the downloaded file and returns the path that
                // getPCMData will read; play then needs the player that initLogic builds from it.
                filePath = DecodeAudio(Environment.getExternalStorageDirectory() + "/amosdownload/" + fileName);
                IsPlaying = true;
                initLogic();
                play();
                IsLoading = false;
            }
        }
    };

    private void doDownload() {
        // Marks loading first, so a tap on the same clip during the download cancels it instead of
        // playing.
        IsLoading = true;
        System.out.println("运行了1");
        String path = Environment.getExternalStorageDirectory() + "/amosdownload/";
        File file = new File(path);
        // mkdir creates only this one folder level under the external storage root.
        if (!file.exists()) {
            file.mkdir();
        }
        mProgressbar.setProgress(0);
        int threadNum = 5;
        String filepath = path + fileName;
        // The remote address is downloadUrl and fileName joined directly, and the local copy keeps
        // the same file name inside the download folder.
        downlodTask = new downloadTask(downloadUrl + fileName, threadNum, filepath);
        downlodTask.start();
    }

    class downloadTask extends Thread {
        private int blockSize;
        private String downloadUrl;
        private int threadNum;
        private String filePath;

        public downloadTask(String downloadUrl, int threadNum, String fileptah) {
            this.downloadUrl = downloadUrl;
            this.threadNum = threadNum;
            this.filePath = fileptah;
        }

        @Override
        public void run() {
            System.out.println("运行了");
            FileDownloadThread[] threads = new FileDownloadThread[threadNum];
            try {
                URL url = new URL(downloadUrl);
                URLConnection conn = url.openConnection();
                int fileSize = conn.getContentLength();
                // A length of zero or less, which also covers a server that sends no length, is
                // treated as a failure.
                if (fileSize > 0) {
                    mProgressbar.setMax(fileSize);
                    // Ceiling division so the blocks cover the whole file. Example: 1003 bytes
                    // over 5 threads: 1003 % 5 = 3, so each block is 200 + 1 = 201, and 5 × 201 =
                    // 1005 ≥ 1003.
                    blockSize = (fileSize % threadNum) == 0 ? fileSize / threadNum : fileSize / threadNum + 1;
                    int i;
                    File file = new File(filePath);
                    for (i = 0; i < threads.length; i++) {
                        // Block numbers start at 1, not 0.
                        threads[i] = new FileDownloadThread(url, file, blockSize, (i + 1));
                        threads[i].setName("Thread:" + i);
                        threads[i].start();
                    }

                    boolean isfinished = false;
                    int downloadedAllSize = 0;
                    while (!isfinished) {
                        // Assumes finished, then any incomplete thread clears the flag. The total
                        // is rebuilt from zero on each pass.
                        isfinished = true;

                        downloadedAllSize = 0;
                        for (i = 0; i < threads.length; i++) {
                            downloadedAllSize += threads[i].getDownloadLength();
                            if (!threads[i].isCompleted()) {
                                isfinished = false;
                            }
                        }

                        Message msg = new Message();
                        msg.getData().putInt("size", downloadedAllSize);
                        dHandler.sendMessage(msg);
                        Thread.sleep(1000);
                    }

                } else {
                    System.out.println("读取文件失败");
                    dHandler.sendEmptyMessage(1);
                }
            } catch (MalformedURLException e) {

                e.printStackTrace();
                dHandler.sendEmptyMessage(1);
            } catch (IOException e) {

                e.printStackTrace();
                dHandler.sendEmptyMessage(1);
            } catch (InterruptedException e) {

                e.printStackTrace();
            }

        }
    }

    public void play() {
        // Starts audio and tells the page to run its countdown, using the trimmed clip length
        // stored by PlayAudio.
        mAudioPlayer.play();
        mWebView.loadUrl("javascript:timer('" + voiceId + "','" + voiceI + "','" + voicetime + "')");
    }

    public void pause() {
        mAudioPlayer.pause();
    }

    public void stop() {
        // Callers check IsPlaying before calling this.
        mAudioPlayer.stop();
    }

    public void showState(int state) {
        // Maps player state codes 0 to 3 to names. Any other code passes empty text.
        String text = "";
        switch (state) {
            case 0:
                text = "MPS_UNINIT";
                break;
            case 1:
                text = "MPS_PREPARE";
                break;
            case 2:
                text = "MPS_PLAYING";
                break;
            case 3:
                text = "MPS_PAUSE";
                break;
        }
        showState(text);
    }

    public void showState(String text) {
    }

    public AudioParam getAudioParam() {
        // The same fixed format is handed to the player for every clip, whatever file was
        // downloaded.
        AudioParam audioParam = new AudioParam();
        audioParam.mFrequency = 8000;
        audioParam.mChannel = 2;
        audioParam.mSampBit = 2;
        return audioParam;
    }

    /**
     * The decoded file's path, set from DecodeAudio in dHandler. It is empty until the first clip
     * finishes downloading.
     */
    String filePath = "";

    /**
     * Reads the whole decoded file into one array sized by its length. Returns null when the file
     * cannot be opened or the read fails.
     */
    public byte[] getPCMData() {
        FileInputStream inStream = null;
        byte[] buffer = null;
        File file = new File(filePath);
        if (file == null) {
            return null;
        }

        try {
            inStream = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (inStream == null) {
            return null;
        }
        long size = file.length();
        buffer = new byte[(int) (size)];

        try {
            inStream.read(buffer);
        } catch (IOException e) {
            e.printStackTrace();
            buffer = null;
        }
        return buffer;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        Log.d("GetuiSdkDemo", "onDestroy()");
        super.onDestroy();
        if (IsPlaying) {
            // voiceIdOld and voiceIOld name the last clip that was started, so its page icon is
            // reset before the player stops.
            mWebView.loadUrl("javascript:CloseSound('" + voiceIdOld + "','" + voiceIOld + "')");
            stop();
            IsPlaying = false;
        }
        if (downlodTask != null) {
            downlodTask.interrupt();
        }

        // Unregisters so that refresh events are no longer delivered to a destroyed screen.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 提交弹窗确认后的请求
     */
    private final class PopularDailogTask extends AsyncTask<String, Void, String> {

        /**
         * The progress dialog shown while the request runs. Cancelling it cancels the task, and
         * AsyncTask then skips onPostExecute.
         */
        ProgressDialogUtil mDialog = null;

        @Override
        protected void onPreExecute() {
            mDialog = ProgressDialogUtil.makeDialog("正在请求");
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    cancel(true);
                }
            });
            mDialog.show(getSupportFragmentManager(), "ProgressDialog");
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                PopularDailogGetData popularData = new PopularDailogGetData(params[0], params[1], params[2], username);
                popularMsg = popularData.authenticate();
                return null;
            } catch (Exception e) {
                return e.getMessage() != null ? e.getMessage() : "网络不给力，请重试";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // On success it shows the returned text and reloads the page. On failure the error
            // text goes into a confirm dialog. Either way the progress dialog is closed last.
            if (result == null) {
                Toast.makeText(ZhuanJiaQingBaoDetail.this, popularMsg, Toast.LENGTH_SHORT).show();
                mWebView.reload();
            } else {
                DialogUtils.showEnsure(ZhuanJiaQingBaoDetail.this, result, null);
            }
            if (mDialog != null) {
                mDialog.dismiss();
            }
        }

    }

    /**
     * Implemented in the native library loaded in onCreate. It takes the downloaded file path and
     * returns the path that getPCMData reads.
     */
    private native String DecodeAudio(String filepath);

}
