/*
 * Hosts a prompt editor and a horizontal strip of reference images, and keeps their state in the
 * parent activity when that activity implements Host. On view creation it fills the text field
 * from the host, then reports user edits through onPromptChanged. A bindingText flag stops that
 * callback while the fragment writes the text itself. The image strip's adapter holds the host's
 * own mutable list, so removals change host state directly, then refresh the strip and notify the
 * host. The activity drives the fragment from outside through setPrompt, setAiPromptEnabled and
 * notifyReferenceImagesChanged.
 */
package com.bl.twd.aiui.aicomic.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.gravity.android.aop.GravityEngineAutoTrackHelper
import com.bl.twd.R
import com.bl.twd.aiui.aicomic.adapter.RefImageAdapter
import com.bl.twd.common.editor.EditTextHelper
import com.bumptech.glide.Glide

class AiComicConfigGenerateFragment : LazyLoadFragment() {

    /**
     * Contract the activity must implement; if it does not, host is null and every callback below
     * is silently skipped.
     */
    interface Host {
        fun getInitialPrompt(): String
        /**
         * The adapter holds this same list instance, so any addition made by the host must be
         * followed by notifyReferenceImagesChanged.
         */
        val referenceImages: MutableList<String>
        fun onPromptChanged(prompt: String)
        fun onPickReferenceImage()
        fun onReferenceImagesChanged()
        fun onGeneratePromptRequested()
    }

    private lateinit var etPrompt: EditText
    private lateinit var tvPromptCount: TextView
    private lateinit var llAiPrompt: LinearLayout

    // ===== 参考图相关 =====
    private lateinit var rvRefImages: RecyclerView
    private var refImageAdapter: RefImageAdapter? = null

    /**
     * True while the fragment sets the text itself, so the watcher updates the counter without
     * reporting to the host.
     */
    private var bindingText = false

    /**
     * Resolved on each access, so it is null once the fragment is detached.
     */
    private val host: Host?
        get() = activity as? Host

    companion object {
        private const val ARG_ASSET_LABEL = "arg_asset_label"

        fun newInstance(assetLabel: String): AiComicConfigGenerateFragment {
            val fragment = AiComicConfigGenerateFragment()
            val args = Bundle()
            args.putString(ARG_ASSET_LABEL, assetLabel)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.fragment_ai_comic_config_generate,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing argument yields an empty label, giving a hint with nothing interpolated.
        val assetLabel = arguments?.getString(ARG_ASSET_LABEL).orEmpty()

        etPrompt = view.findViewById(R.id.et_prompt)
        tvPromptCount = view.findViewById(R.id.tv_prompt_count)
        llAiPrompt = view.findViewById(R.id.ll_ai_prompt)
        rvRefImages = view.findViewById(R.id.rv_ref_images)

        view.findViewById<TextView>(R.id.tv_prompt_title)
            .text = "添加描述:"

        etPrompt.hint = "请描述想要生成的${assetLabel}画面"

        EditTextHelper.attach(etPrompt)

        Glide.with(this)
            .load("https://cdn.example/wx/tuiwen/res/shared/puxlngnlh9aicz.png")
            .into(view.findViewById<ImageView>(R.id.iv_ai_icon))

        bindingText = true
        val initial = host?.getInitialPrompt().orEmpty()
        etPrompt.setText(initial)
        etPrompt.setSelection(etPrompt.text?.length ?: 0)
        bindingText = false
        // Set explicitly because the watcher is attached only below and never saw the initial
        // text.
        updatePromptCount(etPrompt.text?.length ?: 0)

        etPrompt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // The counter is updated for every change, including programmatic ones made under
                // bindingText.
                updatePromptCount(s?.length ?: 0)
                if (!bindingText) {
                    host?.onPromptChanged(s?.toString().orEmpty())
                }
            }
        })

        // Clearing goes through setPrompt, so the host receives the empty prompt exactly once.
        view.findViewById<View>(R.id.iv_clear_prompt).setOnClickListener { v ->
            setPrompt("")
            GravityEngineAutoTrackHelper.trackViewOnClick(v)
        }

        llAiPrompt.setOnClickListener { v ->
            host?.onGeneratePromptRequested()
            GravityEngineAutoTrackHelper.trackViewOnClick(v)
        }

        // ===== 参考图 RecyclerView =====
        val refImages: MutableList<String> = host?.referenceImages ?: mutableListOf()
        refImageAdapter = RefImageAdapter(
            refImages,
            {
                host?.onPickReferenceImage()
            },
            { pos ->
                val list = host?.referenceImages ?: return@RefImageAdapter
                // Guards against a stale position, such as two quick taps on the last item where
                // the second arrives after the removal.
                if (pos in list.indices) {
                    list.removeAt(pos)
                    notifyReferenceImagesChanged()
                    host?.onReferenceImagesChanged()
                }
            }
        )

        rvRefImages.layoutManager = LinearLayoutManager(
            requireContext(),
            LinearLayoutManager.HORIZONTAL,
            false
        )
        rvRefImages.adapter = refImageAdapter
    }

    override fun onLazyLoad() {}

    fun setAiPromptEnabled(enabled: Boolean) {
        // Safe to call before onViewCreated; it returns without effect and the state is not
        // remembered.
        if (!::llAiPrompt.isInitialized) return
        llAiPrompt.isEnabled = enabled
        llAiPrompt.alpha = if (enabled) 1f else 0.55f
    }

    /**
     * Also returns early before the view exists. The host is notified directly here because
     * bindingText keeps the watcher from doing it.
     */
    fun setPrompt(prompt: String) {
        if (!::etPrompt.isInitialized) return
        bindingText = true
        etPrompt.setText(prompt)
        etPrompt.setSelection(prompt.length)
        bindingText = false
        host?.onPromptChanged(prompt)
    }

    private fun updatePromptCount(count: Int) {
        // The limit is display text only; this method does not cap input.
        tvPromptCount.text = "$count/2000"
    }

    /**
     * 添加/删除参考图后调用刷新
     */
    fun notifyReferenceImagesChanged() {
        // Full rebind, since callers do not say which item changed. rvRefImages is lateinit, so
        // this must only run after onViewCreated.
        refImageAdapter?.notifyDataSetChanged()
        // Posting defers the scroll until the list has laid out the new item count.
        rvRefImages.post {
            // For example, 4 items give last = 3; an empty adapter gives -1 and skips the scroll,
            // while a null adapter yields 0.
            val last = (refImageAdapter?.itemCount ?: 1) - 1
            if (last >= 0) {
                rvRefImages.smoothScrollToPosition(last)
            }
        }
    }

}
