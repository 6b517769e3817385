/*
 * Plays one video whose URL and title come in as intent extras, and lets a logged-in VIP user
 * download it into the device gallery. initView reads the extras, sets up the GSY player and
 * starts playback only when a URL exists. The save button runs saveVideoToAlbum, which checks the
 * in-progress flag, then VIP status, then the URL, then storage permission, before downloading to
 * the temp path and passing the file to FileUtil.saveToMediaStore. The isSavingVideo flag is
 * shared between the click handler and the download callbacks, and every ending path resets it and
 * closes the dialog. Back, pause, resume and destroy are forwarded to GSYVideoManager.
 */
package com.bl.twd.aiui.aicomic.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bl.twd.R
import com.bl.twd.aiui.activity.BaseActivity
import com.bl.twd.aiui.dialog.LoadingDialog
import com.bl.twd.user.LoginManager
import com.bl.twd.user.UserManager
import com.bl.twd.utils.CommonConfig
import com.bl.twd.utils.DownloadUtil
import com.bl.twd.utils.FileUtil
import com.bl.twd.utils.PermissionUtils
import com.bl.twd.utils.Utils
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import java.io.File
import java.net.URL

class AiComicVideoPreviewActivity : BaseActivity() {
    private lateinit var videoPlayer: StandardGSYVideoPlayer

    private var videoUrl: String = ""
    private var loadingDialog: LoadingDialog? = null

    private var isSavingVideo = false

    override fun setLayout(): Int = R.layout.activity_ai_comic_video_preview

    override fun initView() {
        applyImmersionBar(findViewById(R.id.rl_title))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        val title = intent.getStringExtra(EXTRA_TITLE) ?: ""
        // An empty or missing title falls back to the default heading.
        findViewById<TextView>(R.id.tv_title).text = title.ifEmpty { "分镜预览" }

        // A missing extra becomes an empty string, so later code checks for emptiness rather than
        // null.
        videoUrl = intent.getStringExtra(EXTRA_VIDEO_URL) ?: ""

        videoPlayer = findViewById(R.id.video_player)
        // The player's own title and back button are hidden, so this activity's title bar handles
        // both.
        videoPlayer.titleTextView?.visibility = View.GONE
        videoPlayer.backButton?.visibility = View.GONE
        videoPlayer.fullscreenButton?.visibility = View.VISIBLE
        videoPlayer.fullscreenButton?.setOnClickListener {
            // 直接全屏，用户退出时通过 GSYVideoManager.backFromWindowFull 处理
            videoPlayer.startWindowFullscreen(this, false, true)
        }

        findViewById<TextView>(R.id.btn_save_album).setOnClickListener {
            saveVideoToAlbum()
        }

        // With an empty URL nothing is set up or played, and tapping save only shows the
        // no-address toast.
        if (videoUrl.isNotEmpty()) {
            videoPlayer.setUp(videoUrl, true, "")
            videoPlayer.startPlayLogic()
        }
    }

    private fun saveVideoToAlbum() {
        if (isSavingVideo) return // 防止重复点击连续触发

        // The VIP check runs before the URL check, so a non-VIP user gets the VIP prompt even when
        // there is no video.
        if (!ensureVipForSave()) return
        if (videoUrl.isEmpty()) {
            showToast("暂无视频地址")
            return
        }

        // Without the permission the user is sent to the permission flow and the save stops; they
        // must tap save again after granting it.
        if (!PermissionUtils.checkPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            val messages = ArrayList<String>()
            messages.add("存储权限用于保存视频到相册")
            val permissions = ArrayList<String>()
            permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
            Utils.goPermission(this, messages, permissions)
            return
        }

        // The flag is set before the asynchronous download starts, so taps while downloading
        // return at the first check.
        isSavingVideo = true
        showDialog("下载中...")

        // The millisecond timestamp keeps saves made at different moments from overwriting each
        // other in the temp directory.
        val fileName = "${System.currentTimeMillis()}.mp4"
        try {
            DownloadUtil.get().download(URL(videoUrl), CommonConfig.getTmpPath(), fileName, object : DownloadUtil.OnDownloadListener {
                override fun onDownloadSuccess(file: File?) {
                    post {
                        try {
                            // If the downloader reports a null file, the path is rebuilt from the
                            // same temp directory and file name that were passed to download.
                            FileUtil.saveToMediaStore(file ?: File(CommonConfig.getTmpPath() + fileName), this@AiComicVideoPreviewActivity)
                            showToast("已保存到相册")
                        } catch (e: Exception) {
                            showToast("保存到相册失败")
                        } finally {
                            // Because this is in finally, the flag and dialogs are reset whether
                            // or not the media store save threw.
                            isSavingVideo = false
                            dismissDialog()
                            hideLoadingDialog()
                        }
                    }
                }

                override fun onDownloading(progress: Int) {
                    post {
                        if (isFinishing) return@post
                    }
                }

                // The failure path resets the same state as the success path, so save can be tried
                // again.
                override fun onDownloadFailed(e: Exception) {
                    post {
                        hideLoadingDialog()
                        isSavingVideo = false
                        dismissDialog()
                        showToast("下载失败")
                    }
                }
            })
        } catch (e: Exception) {
            isSavingVideo = false
            dismissDialog()
            hideLoadingDialog()
            showToast("下载失败")
        }
    }

    /**
     * Returns true only when the user is both VIP and logged in. In every other case it shows the
     * VIP prompt and returns false.
     */
    private fun ensureVipForSave(): Boolean {
        val vip = UserManager.getInstance().isVip()
        if (vip && LoginManager.getInstance().isLoggedIn()) return true
        Utils.goCheckVipToast(this, 0)
        return false
    }

    /**
     * Any exception from closing the dialogs is swallowed, so this can be called again from
     * callbacks and onDestroy.
     */
    private fun hideLoadingDialog() {
        try {
            dismissDialog()
            loadingDialog?.hideDialog()
        } catch (_: Exception) {
        }
    }

    override fun onBackPressed() {
        // While the player is in window fullscreen, back only leaves fullscreen and the activity
        // stays open.
        if (GSYVideoManager.backFromWindowFull(this)) return
        super.onBackPressed()
    }

    override fun onDestroy() {
        dismissDialog()
        hideLoadingDialog()
        // All players are released before super.onDestroy so playback does not outlive the screen.
        GSYVideoManager.releaseAllVideos()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        GSYVideoManager.onPause()
    }

    override fun onResume() {
        super.onResume()
        GSYVideoManager.onResume()
    }

    companion object {
        private const val EXTRA_VIDEO_URL = "extra_video_url"
        private const val EXTRA_TITLE = "extra_title"

        /**
         * Puts the two extras under the keys that initView reads back.
         */
        fun open(context: Context, videoUrl: String, title: String) {
            context.startActivity(
                Intent(context, AiComicVideoPreviewActivity::class.java).apply {
                    putExtra(EXTRA_VIDEO_URL, videoUrl)
                    putExtra(EXTRA_TITLE, title)
                }
            )
        }
    }
}
