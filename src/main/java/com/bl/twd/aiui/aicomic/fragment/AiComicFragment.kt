/*
 * Home screen: wires the shortcut buttons to the script, creation, asset and library screens, and
 * shows example comics in a pager with one ComicListFragment per category. The categories come
 * from the "comicCategories" request. They fill typeIds and names as parallel lists: names drives
 * the horizontal tab strip and typeIds the pager pages. A tab click moves the pager, and a page
 * change moves the tab highlight and scrolls the strip, so both stay in step.
 */
package com.bl.twd.aiui.aicomic.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.bl.twd.aiui.aicomic.activity.AiComicAssetLibraryActivity
import com.bl.twd.aiui.aicomic.activity.AiComicCreateActivity
import com.bl.twd.aiui.aicomic.activity.AiComicPropLibraryActivity
import com.bl.twd.aiui.aicomic.activity.AiComicRoleLibraryActivity
import com.bl.twd.aiui.aicomic.activity.AiComicSceneLibraryActivity
import com.bl.twd.aiui.aicomic.activity.AiScriptCreationActivity
import com.bl.twd.aiui.aicomic.adapter.CategoryTabAdapter
import com.bl.twd.aiui.aicomic.repository.DialogHelper
import com.bl.twd.binding.AiComicBinding
import com.bl.twd.net.NetworkRequest
import com.bl.twd.net.callback.ResponseCallback
import com.bl.twd.user.UserManager
import com.bl.twd.utils.Utils
import com.hjq.toast.ToastUtils
import org.json.JSONObject

/**
 * 首页：快捷入口 + 按分类分页的示例漫剧 (comicCategories → ComicListFragment)。
 */
class AiComicFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; the network callback and currentPage
     * return early when it is null.
     */
    private var binding: AiComicBinding? = null
    /**
     * Entry i of typeIds belongs to entry i of names. Both are cleared and refilled together on
     * each successful category load.
     */
    private val typeIds = mutableListOf<String>()
    private val names = mutableListOf<String>()
    private var tabAdapter: CategoryTabAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        AiComicBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val b = binding ?: return
        b.scriptCreateButton.setOnClickListener {
            startActivity(
                Intent(requireContext(), AiScriptCreationActivity::class.java)
                    .putExtra(AiScriptCreationActivity.EXTRA_ENTRY_SOURCE, AiScriptCreationActivity.ENTRY_SOURCE_HOME)
            )
        }
        b.startCreateButton.setOnClickListener { onCreateTabClick() }
        b.assetManagerButton.setOnClickListener { AiComicAssetLibraryActivity.open(requireContext()) }
        b.topActionButton.setOnClickListener { openResourceLibrary() }
        // Passes the refresh action to the category page that is currently visible; it does
        // nothing if that page cannot be found.
        b.refreshContainer.setOnClickListener { currentPage()?.refreshToNextPage() }
        tabAdapter = CategoryTabAdapter(names, 15f) { position -> b.comicPager.currentItem = position }
        b.categoryList.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        b.categoryList.adapter = tabAdapter
        // setSelectedIndex moves the highlight and scrollToPosition keeps the selected tab on
        // screen, including after a swipe.
        b.comicPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                tabAdapter?.setSelectedIndex(position)
                b.categoryList.scrollToPosition(position)
            }
        })
        loadCategories()
    }

    override fun onDestroyView() {
        // Cleared before super so that late callbacks see null and return instead of using views
        // that have been destroyed.
        binding = null
        super.onDestroyView()
    }

    /**
     * MainActivity's centre tab; this page may be hidden, so it only needs to be attached.
     */
    fun onCreateTabClick() {
        val ctx = activity ?: return
        // A visitor who is not logged in is sent to the login screen instead of the creation
        // screen.
        if (!UserManager.getInstance().isLoggedIn) {
            Utils.goLogin(ctx)
            return
        }
        ctx.startActivity(Intent(ctx, AiComicCreateActivity::class.java))
    }

    private fun openResourceLibrary() {
        val ctx = activity ?: return
        // Index 0 opens the role library and 1 the scene library; any other index opens the prop
        // library.
        DialogHelper.showListDialog(ctx, "素材库", listOf("角色库", "场景库", "道具库"), -1) { which ->
            when (which) {
                0 -> AiComicRoleLibraryActivity.open(ctx)
                1 -> AiComicSceneLibraryActivity.open(ctx)
                else -> AiComicPropLibraryActivity.open(ctx)
            }
        }
    }

    /**
     * Maps the pager's position to a category id and looks for the child page that matches it.
     * Returns null before the categories have loaded or when that page has not been created yet.
     */
    private fun currentPage(): ComicListFragment? {
        val b = binding ?: return null
        val typeId = typeIds.getOrNull(b.comicPager.currentItem) ?: return null
        return childFragmentManager.fragments.filterIsInstance<ComicListFragment>().firstOrNull { it.matchesType(typeId) }
    }

    private fun loadCategories() {
        // Called from onViewCreated, where the activity is present; the response is only used if
        // the view still exists.
        NetworkRequest.request(requireActivity(), "comicCategories", HashMap<String, Any>(), object : ResponseCallback {
            override fun onSuccess(data: String?) {
                val b = binding ?: return
                // A missing or malformed "data" array returns here and leaves the current tabs and
                // pager as they are.
                val arr = try {
                    JSONObject(data.orEmpty()).optJSONArray("data")
                } catch (_: Exception) {
                    null
                } ?: return
                typeIds.clear()
                names.clear()
                for (i in 0 until arr.length()) {
                    val obj = arr.optJSONObject(i) ?: continue
                    typeIds.add(obj.optString("typeid"))
                    names.add(obj.optString("name"))
                }
                tabAdapter?.notifyDataSetChanged()
                // A new adapter is set on each load. Because it is built on this fragment, its
                // pages are child fragments here, which is where currentPage searches.
                b.comicPager.adapter = object : FragmentStateAdapter(this@AiComicFragment) {
                    override fun getItemCount(): Int = typeIds.size
                    override fun createFragment(position: Int): Fragment = ComicListFragment.newInstance(typeIds[position])
                }
            }

            override fun onFailed(msg: String?) {
                // Shows the error only while the fragment is still attached.
                if (isAdded && !msg.isNullOrEmpty()) ToastUtils.show(msg)
            }
        })
    }
}
