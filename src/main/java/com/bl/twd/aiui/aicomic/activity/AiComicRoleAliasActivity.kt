/*
 * Shows a role's name and image and lets the user edit its aliases as a list of text-field rows,
 * returning them as one comma-joined string. Aliases come in through an intent extra, are split on
 * commas, and each becomes an inflated row. The rows inside the container are the only store of
 * the aliases, and submit reads them back in order. Row labels are renumbered after every add,
 * delete or edit, so each label always matches the row's position. Confirm returns RESULT_OK with
 * the joined aliases, while the back arrow only finishes.
 */
package com.bl.twd.aiui.aicomic.activity

import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bl.twd.R
import com.bl.twd.aiui.activity.BaseActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import java.util.ArrayList

class AiComicRoleAliasActivity : BaseActivity() {
    private lateinit var tvRoleName: TextView
    private lateinit var ivRoleImage: ImageView
    private lateinit var llAliasContainer: LinearLayout
    private lateinit var tvConfirm: TextView
    private lateinit var llAddAlias: LinearLayout
    private lateinit var llTipContainer: LinearLayout
    private lateinit var ivTipClose: ImageView

    companion object {
        const val EXTRA_ROLE_NAME = "extra_role_name"
        const val EXTRA_ROLE_IMAGE = "extra_role_image"
        const val EXTRA_ROLE_ALIASES = "extra_role_aliases"
        const val EXTRA_RESULT_ALIASES = "extra_result_aliases"
        private const val MAX_ALIAS_LENGTH = 12
    }

    override fun setLayout(): Int = R.layout.activity_ai_comic_role_alias

    override fun initView() {
        initTitleBar(findViewById(R.id.rl_title))
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        tvRoleName = findViewById(R.id.tv_role_name)
        ivRoleImage = findViewById(R.id.iv_role_image)
        llAliasContainer = findViewById(R.id.ll_alias_container)
        tvConfirm = findViewById(R.id.btn_confirm)
        llAddAlias = findViewById(R.id.ll_add_alias)
        llTipContainer = findViewById(R.id.ll_tip_container)
        ivTipClose = findViewById(R.id.iv_tip_close)

        val roleName = intent.getStringExtra(EXTRA_ROLE_NAME) ?: ""
        val roleImage = intent.getStringExtra(EXTRA_ROLE_IMAGE) ?: ""
        // A missing extra, or a literal "null" string, becomes empty, so such input produces no
        // rows.
        val aliases = normalizeAliasText(intent.getStringExtra(EXTRA_ROLE_ALIASES))

        tvRoleName.text = if (roleName.isEmpty()) "未命名角色" else roleName
        bindRoleImage(roleImage)
        // Blank pieces are dropped, so " a, ,b " gives rows "a" and "b". An empty string gives no
        // rows until add is tapped.
        bindAliasRows(if (aliases.isBlank()) emptyList() else aliases.split(",").map { it.trim() }.filter { it.isNotEmpty() })

        llAddAlias.setOnClickListener {
            addAliasRow()
        }

        ivTipClose.setOnClickListener {
            llTipContainer.visibility = View.GONE
        }

        tvConfirm.setOnClickListener {
            submitAliases()
        }
    }

    private fun bindAliasRows(aliases: List<String>) {
        // Clearing first means calling this again replaces the rows instead of appending to them.
        llAliasContainer.removeAllViews()
        aliases.forEach { addAliasRow(it) }
    }

    private fun addAliasRow(value: String = "") {
        val itemView = LayoutInflater.from(this).inflate(
            R.layout.item_ai_comic_role_alias,
            llAliasContainer,
            false
        )
        val labelText = itemView.findViewById<TextView>(R.id.tv_alias_label)
        val aliasInput = itemView.findViewById<EditText>(R.id.et_alias)
        val deleteButton = itemView.findViewById<ImageView>(R.id.iv_delete_alias)

        // The filter is set before setText, so a longer incoming alias is cut to its first 12
        // characters on load as well as when typed.
        aliasInput.filters = arrayOf(InputFilter.LengthFilter(MAX_ALIAS_LENGTH))
        aliasInput.setText(normalizeAliasText(value))
        // Puts the cursor after the loaded text.
        aliasInput.setSelection(aliasInput.text?.length ?: 0)
        aliasInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                // This fires on every edit, even though labels depend only on position.
                updateAliasLabels()
            }
        })
        deleteButton.setOnClickListener {
            // The captured itemView makes this remove exactly this row. Later rows shift up, so
            // after deleting row 2 of 3 the old third row is labelled as alias 2.
            llAliasContainer.removeView(itemView)
            updateAliasLabels()
        }
        llAliasContainer.addView(itemView)
        updateAliasLabels()
    }

    private fun updateAliasLabels() {
        for (index in 0 until llAliasContainer.childCount) {
            val itemView = llAliasContainer.getChildAt(index)
            itemView.findViewById<TextView>(R.id.tv_alias_label).text = "别名${index + 1}"
        }
    }

    /**
     * Stops at the first empty row with a toast naming its position, and sets no result. Zero rows
     * returns RESULT_OK with an empty string, and duplicates are kept. A comma typed inside an
     * alias is not escaped, so that alias splits into two rows when passed back in.
     */
    private fun submitAliases() {
        val aliases = ArrayList<String>()
        for (index in 0 until llAliasContainer.childCount) {
            val itemView = llAliasContainer.getChildAt(index)
            val alias = itemView.findViewById<EditText>(R.id.et_alias).text.toString().trim()
            if (alias.isEmpty()) {
                showToast("别名${index + 1}没输入名称")
                return
            }
            aliases.add(alias)
        }
        val resultIntent = Intent().apply {
            putExtra(EXTRA_RESULT_ALIASES, aliases.joinToString(","))
        }
        setResult(android.app.Activity.RESULT_OK, resultIntent)
        finish()
    }

    private fun bindRoleImage(imageUrl: String) {
        // Blank URLs show the bundled default role image instead of starting a load.
        if (imageUrl.isBlank()) {
            ivRoleImage.setImageResource(R.mipmap.ic_role_def)
            return
        }

        // The 14 dp corner radius is converted to pixels first because RoundedCorners takes
        // pixels.
        Glide.with(this)
            .load(imageUrl)
            .transform(CenterCrop(), RoundedCorners(dp2px(14)))
            .into(ivRoleImage)
    }

    // Trims the text and treats a literal "null" as empty.
    private fun normalizeAliasText(value: String?): String {
        val normalized = value?.trim().orEmpty()
        return if (normalized.equals("null", true)) "" else normalized
    }

    /**
     * Truncates toward zero, e.g. 14 dp at density 2.75 is 38.5, giving 38.
     */
    private fun dp2px(value: Int): Int =
        (value * resources.displayMetrics.density).toInt()
}
