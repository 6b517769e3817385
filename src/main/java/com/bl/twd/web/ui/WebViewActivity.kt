/*
 * Hosts a web page in an AgentWeb view with a title bar, a JavaScript bridge and an image upload
 * path for the page's file inputs. initView reads the URL and title from the launching intent,
 * then builds the web view. A file chooser request from the page is held in filePathCallback while
 * a bottom menu offers the camera or a one-image media picker. The picked image arrives in
 * onActivityResult and is compressed to a cache file in a coroutine; the helper functions then
 * hand it to finishFileChooser, which answers and clears the callback. Back navigation walks the
 * web history before leaving.
 */
package com.bl.twd.web.ui

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebChromeClient.FileChooserParams
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import com.bl.twd.R
import com.bl.twd.aiui.activity.BaseVBActivity
import com.bl.twd.binding.WebViewBinding
import com.bl.twd.utils.PermissionUtils
import com.bl.twd.utils.PicCompressAndSaveToCache
import com.bl.twd.utils.PictureSelectorUtils
import com.bl.twd.utils.Utils
import com.bl.twd.web.setting.WebAppInterface
import com.cgfay.camera.utils.DialogUtils
import com.cgfay.camera.utils.LogUtils
import com.dmcbig.mediapicker.PickerActivity
import com.dmcbig.mediapicker.PickerConfig
import com.dmcbig.mediapicker.entity.Media
import com.just.agentweb.AgentWeb
import com.just.agentweb.DefaultWebClient
import com.just.agentweb.IAgentWebSettings
import com.just.agentweb.WebChromeClient
import com.just.agentweb.WebViewClient
import com.kongzue.dialogx.dialogs.BottomMenu
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import permission.request.dialog.helper.PermissionRequester

class WebViewActivity : BaseVBActivity<WebViewBinding>() {

    /**
     * Built in initAgentWeb, which initView calls; the back handling and lifecycle overrides read
     * it, so they rely on initView having run first.
     */
    private lateinit var agentWeb: AgentWeb
    /**
     * Set from the WEB_URL extra, or empty when it is absent; loaded once and also checked by
     * confirmExit.
     */
    private var webUrl: String = ""
    /**
     * Title from the intent; when it is null or empty, the page's own title fills the title bar
     * instead.
     */
    private var pageTitle: String? = null
    /**
     * The page's pending file chooser answer. A request for which onShowFileChooser returned true
     * expects one onReceiveValue call, so each path that ends it passes a result or null and then
     * clears this field.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Cleared when a camera or picker action starts, and set back to true whenever the pending
     * request is answered or the menu is cancelled.
     */
    internal var userDismissed = true

    companion object {
        const val WEB_URL = "WEB_URL"
        const val TITLE = "TITLE"
        const val TAG = "WebViewActivity"
    }

    private fun initAgentWeb() {
        val webParentLayout: LinearLayout = binding.webContainer
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        // Main-frame load errors show the agentweb_error_page layout, opening other pages is set
        // to ASK, and unknown URL schemes are intercepted rather than loaded.
        this.agentWeb = AgentWeb.with(this)
            .setAgentWebParent(webParentLayout, layoutParams).useDefaultIndicator(
                ContextCompat.getColor(
                    this,
                    R.color.app_color_blue
                )
            ).setAgentWebWebSettings(getAgentWebSettings()).setWebChromeClient(webChromeClient).setWebViewClient(webViewClient)
            .setMainFrameErrorView(R.layout.agentweb_error_page, -1)
            .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
            .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK).interceptUnkownUrl().createAgentWeb().ready().go(webUrl)
        agentWeb.webCreator.webView.setBackgroundColor(Color.WHITE)

        val jsInterface = WebAppInterface(this@WebViewActivity)
        // Scripts in the page reach the WebAppInterface methods through the global object named
        // Android.
        this.agentWeb.jsInterfaceHolder.addJavaObject("Android", jsInterface)
    }

    private fun getAgentWebSettings(): IAgentWebSettings<WebSettings> {
        return AgentWebSettings()
    }

    private val webChromeClient: WebChromeClient = object : WebChromeClient() {
        override fun onReceivedIcon(view: WebView?, icon: Bitmap?) {
            super.onReceivedIcon(view, icon)
        }

        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            // Example: launched with TITLE "Help", the bar keeps "Help"; launched without TITLE,
            // it shows whatever title the page reports.
            if (pageTitle.isNullOrEmpty()) {
                setTitleWithView(title ?: "")
            }
        }

        override fun onShowFileChooser(
            view: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: FileChooserParams?
        ): Boolean {
            // A new request while one is still pending answers the old one with null first, so the
            // earlier input is not left waiting.
            if (this@WebViewActivity.filePathCallback != null) {
                this@WebViewActivity.filePathCallback!!.onReceiveValue(null)
            }
            this@WebViewActivity.filePathCallback = filePathCallback
            showImageSourceMenu()
            // Returning true tells the WebView that this activity holds the callback and will
            // answer it.
            return true
        }

        //弹出底部菜单，选择拍照、从相册选择或取消。
        private fun showImageSourceMenu() {
            BottomMenu.build().setMenuList(listOf("相机", "从相册选择", "取消"))
                .setDialogLifecycleCallback(BottomMenuLifecycleCallback(this@WebViewActivity))
                .setOnMenuItemClickListener { menu, text, index ->
                    when (index) {
                        // Camera choice. The permission is requested first; on denial the page is
                        // answered with null at once, and onActivityResult handles the
                        // REQUEST_CAMERA result.
                        0 -> {
                            userDismissed = false
                            PermissionRequester.request(
                                this@WebViewActivity, listOf(
                                    PermissionRequester.PermissionItem(
                                        Manifest.permission.CAMERA,
                                        "相机权限：用于拍照进行照片编辑等功能。"
                                    )
                                ),
                                {
                                    PictureSelectorUtils.openCamera(this@WebViewActivity)
                                },
                                {
                                    filePathCallback?.onReceiveValue(null)
                                    this@WebViewActivity.filePathCallback = null
                                    userDismissed = true
                                    showToast("已禁止相关权限")
                                }
                            )
                        }
                        1 -> {
                            userDismissed = false
                            // Picking from the album needs MANAGE_EXTERNAL_STORAGE; without it the
                            // user is sent to grant it.
                            val hasAll = PermissionUtils.checkPermission(this@WebViewActivity, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                            if (!hasAll){
                                val mPermissionList = ArrayList<String>()
                                mPermissionList.add("存储权限用于获取图片及存储临时照片等，请同意授予权限!")
                                val mRequestPermission = ArrayList<String>()
                                mRequestPermission.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                                Utils.goPermission(this@WebViewActivity, mPermissionList, mRequestPermission)
                                // The page gets no image now; once storage is granted the input is tried again.
                                finishFileChooser(null)
                            }else{
                                val pickerIntent = Intent()
                                //跳转到PickerActivity
                                pickerIntent.setClass(this@WebViewActivity, PickerActivity::class.java)
                                // The extras ask the picker for at most one item and no GIFs; 900
                                // is the request code that onActivityResult matches.
                                pickerIntent.putExtra("select_mode", 100)
                                pickerIntent.putExtra("EXTRA_SHOW_GIF", false)
                                //        最大选择数量
                                pickerIntent.putExtra("max_select_count", 1)

                                startActivityForResult(pickerIntent, 900)

                            }
                        }
                        // Cancel only closes the menu and marks the action as dismissed.
                        2 -> {
                            userDismissed = true
                            menu.dismiss()
                        }
                    }
                    false
                }
                .show()
        }

    }

    private fun confirmExit() {
        // The confirmation dialog appears only when webUrl contains this fixed host string; any
        // other URL closes straight away.
        if (webUrl.contains("https://staging.example")) {
            DialogUtils.showMessageDialog("提示", "确定要退出当前页面？", "退出", "取消")
                .setOkButton { _, _ ->
                    finish()
                    false
                }
        } else {
            finish()
        }
    }

    private val webViewClient: WebViewClient = PageWebViewClient()

    override fun initView() {
        applyImmersionBar(binding.titleBar.root, true,true)
        val url = intent.getStringExtra(WEB_URL)
        webUrl = url ?: ""
        val title = intent.getStringExtra(TITLE)
        pageTitle = title
        setTitleWithView(title ?: "")
        // Goes back in web history first; when agentWeb.back() returns false, there is no page to
        // go back to, so the exit path runs.
        binding.titleBar.backButton.setOnClickListener { v ->
            if (!agentWeb.back()) {
                confirmExit()
            }
        }
        initAgentWeb()
    }

    private fun getUri(file: File): Uri {
        // Turns the cache file into a content URI the WebView can read. The authority is the
        // package name plus ".fileprovider", e.g. com.bl.twd.fileprovider, and it has to match a
        // FileProvider declared for the app.
        return FileProvider.getUriForFile(this, packageName + ".fileprovider", file)
    }

    // Answers the page's file chooser with the file (null = cancelled); the image helpers call it off the main thread.
    fun finishFileChooser(file: File?) = runOnUiThread {
        // Closes the "processing" dialog shown before compression; on cancel paths no dialog was
        // shown, and the call still runs.
        dismissDialog()
        filePathCallback?.onReceiveValue(file?.let { arrayOf(getUri(it)) })
        filePathCallback = null
        userDismissed = true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Accepts RESULT_OK or the picker's PickerConfig.RESULT_CODE; any other code, cancel
        // included, answers the page with null.
        if (resultCode != RESULT_OK && resultCode != PickerConfig.RESULT_CODE) {
            filePathCallback?.onReceiveValue(null)
            filePathCallback = null
            userDismissed = true
            LogUtils.d("openCamera-----", (resultCode == RESULT_CANCELED).toString())
            LogUtils.d("onActivityResult-----", "mFilePathCallback = null")
            return
        }
        if (data != null) {
            when(requestCode) {
                900 -> {
                    // Only the first item is used, matching the picker's limit of one; a missing
                    // or empty list answers null.
                    val list: ArrayList<Media>? = data.getParcelableArrayListExtra(PickerConfig.EXTRA_RESULT)
                    if (list != null && list.isNotEmpty()) {
                        val file = File(list[0].path)
                        showDialog("图片处理中...")
                        // Compression runs on the main dispatcher; handleSelectedImage then runs
                        // on IO with both the compressed cache file and the original file.
                        lifecycleScope.launch(Dispatchers.Main) {
                            val tempPicFile = PicCompressAndSaveToCache.compressAndSaveToCache(this@WebViewActivity, file.absolutePath)
                            withContext(Dispatchers.IO) {
                                handleSelectedImage(this@WebViewActivity, tempPicFile, file)
                            }
                        }
                    } else {
                        finishFileChooser(null)
                    }
                }
                PictureSelectorUtils.REQUEST_CAMERA -> {
                    // A null photo file answers the page with null instead of starting
                    // compression.
                    val file = PictureSelectorUtils.getCameraPhoto(this@WebViewActivity, data)
                    if (file != null) {
                        showDialog("图片处理中...")
                        lifecycleScope.launch(Dispatchers.Main) {
                            val tempPicFile = PicCompressAndSaveToCache.compressAndSaveToCache(this@WebViewActivity, file.absolutePath)
                            withContext(Dispatchers.IO) {
                                handleCameraImage(this@WebViewActivity, tempPicFile, file)
                            }
                        }
                    } else {
                        finishFileChooser(null)
                    }
                }
            }

        } else {
            // An OK with no result answers the page with nothing, so its input works again.
            finishFileChooser(null)
        }
    }

    /**
     * Works like the title bar back button: web history first, then confirmExit. Because super is
     * not called, the activity closes only through confirmExit.
     */
    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        if (!agentWeb.back()) {
            confirmExit()
        }
    }

    override fun onDestroy() {
        // Each lifecycle event is forwarded to AgentWeb before super, so the web view pauses,
        // resumes and is destroyed along with the activity.
        agentWeb.webLifeCycle.onDestroy()
        super.onDestroy()
    }

    override fun onPause() {
        agentWeb.webLifeCycle.onPause()
        super.onPause()
    }

    override fun onResume() {
        agentWeb.webLifeCycle.onResume()
        super.onResume()
        LogUtils.d("webView-----", "webView  onResume")
    }
}
