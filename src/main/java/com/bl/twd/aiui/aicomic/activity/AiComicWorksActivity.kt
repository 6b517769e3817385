/*
 * Hosts AiComicWorksFragment in content_fl beneath a title bar showing the works heading. initView
 * binds the views, applies the immersion bar, sets the title and back button, then adds the
 * fragment only if it is not already attached. The companion start hands navigation to
 * Utils.goWorks.
 */
package com.bl.twd.aiui.aicomic.activity

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bl.twd.R
import com.bl.twd.aiui.activity.BaseActivity
import com.bl.twd.aiui.aicomic.fragment.AiComicWorksFragment
import com.bl.twd.utils.Utils

class AiComicWorksActivity : BaseActivity() {
    /**
     * These views stay null until bindView runs, and later uses go through safe calls.
     */
    private var rootLayout: LinearLayout? = null
    private var titleTv: TextView? = null
    private var contentFragment: Fragment? = null
    /**
     * The same tag is used for the lookup and for the add, so a recreated activity finds its
     * earlier fragment.
     */
    private val fragmentTag = "AiComicWorksFragment"

    override fun setLayout(): Int = R.layout.activity_work

    override fun initView() {
        bindView()
        // If the root view is missing, the immersion bar is skipped.
        rootLayout?.let { applyImmersionBar(it) }
        titleTv?.text = "我的作品"
        initBackButton()

        // A fragment already registered under fragmentTag (restored after a recreation) is reused
        // and stays added. Otherwise a new one is created and added.
        val fragment = (supportFragmentManager.findFragmentByTag(fragmentTag) ?: AiComicWorksFragment()).also {
            contentFragment = it
        }
        // commit is asynchronous, so the fragment is not attached immediately after this line.
        if (!fragment.isAdded) supportFragmentManager.beginTransaction().add(R.id.content_fl, fragment, fragmentTag).commit()
    }

    private fun bindView() {
        rootLayout = findViewById(R.id.m_root_ll)
        titleTv = findViewById(R.id.m_title_tv)
    }

    companion object {
        /**
         * Navigation goes through Utils.goWorks, not through an intent built in this class.
         */
        fun start(context: Context) {
            Utils.goWorks(context)
        }
    }
}
