package com.bl.twd.aiui.aicomic.fragment

import androidx.fragment.app.Fragment

/**
 * A ViewPager2 page that loads its data the first time it is shown (its first resume), once per
 * view: a page whose view was destroyed off screen loads again when it comes back.
 */
abstract class LazyLoadFragment : Fragment() {
    private var lazyLoaded = false

    abstract fun onLazyLoad()

    override fun onResume() {
        super.onResume()
        if (!lazyLoaded) {
            lazyLoaded = true
            onLazyLoad()
        }
    }

    override fun onDestroyView() {
        lazyLoaded = false
        super.onDestroyView()
    }
}
