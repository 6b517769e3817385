/*
 * Lets the user edit subtitle lines in a list. setSubTitles copies each line, and each row shows
 * its 1-based number, its start–end time and an EditText. A TextWatcher, attached once per holder,
 * writes typed text back into the bound copy. getEditedSubTitles returns a snapshot list of those
 * copies, and getData returns the live list itself.
 */
package com.bl.twd.aiui.aicomic.adapter

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bl.twd.R
import com.bl.twd.network.bean.SubTitlesText
import java.util.Locale

/**
 * One editable row per subtitle line (number, time span, text). Edits go straight into the
 * adapter's copies, so the caller's list stays as loaded until it saves.
 */
class AiComicSubtitleProofreadAdapter : RecyclerView.Adapter<AiComicSubtitleProofreadAdapter.LineHolder>() {

    private val items = mutableListOf<SubTitlesText>()

    class LineHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvIndex: TextView = view.findViewById(R.id.tv_subtitle_index)
        val tvTime: TextView = view.findViewById(R.id.tv_subtitle_time)
        val etText: EditText = view.findViewById(R.id.et_subtitle_text)
        /** The line this row edits; null while binding so setText doesn't write back. */
        var line: SubTitlesText? = null
    }

    fun setSubTitles(list: List<SubTitlesText>) {
        items.clear()
        // copy() is a shallow data-class copy, so text edits change these objects and not the
        // caller's.
        list.mapTo(items) { it.copy() }
        notifyDataSetChanged()
    }

    /**
     * This is a new list holding the same line objects, so later edits still show through its
     * elements.
     */
    fun getEditedSubTitles(): List<SubTitlesText> = items.toList()

    fun getData(): List<SubTitlesText> = items

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LineHolder {
        val holder = LineHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_ai_comic_subtitle_proofread, parent, false))
        // Attached in onCreateViewHolder rather than on bind, so a recycled row never stacks up
        // watchers.
        holder.etText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                holder.line?.text = s?.toString().orEmpty()
            }
        })
        return holder
    }

    override fun onBindViewHolder(holder: LineHolder, position: Int) {
        val line = items[position]
        // Cleared before setText because setText fires the watcher; if the previous line were
        // still set, a recycled row would overwrite that line with this one's text.
        holder.line = null
        holder.tvIndex.text = (position + 1).toString()
        // The end time is start plus duration; for example, start 61500 with duration 2300 gives
        // "01:01.5 - 01:03.8".
        holder.tvTime.text = "${formatTime(line.startTime)} - ${formatTime(line.startTime + line.duration)}"
        holder.etText.setText(line.text)
        holder.line = line
    }

    override fun getItemCount() = items.size

    // Milliseconds as mm:ss.S
    private fun formatTime(ms: Long) =
        String.format(Locale.US, "%02d:%02d.%d", ms / 60000, ms / 1000 % 60, ms % 1000 / 100)
}
